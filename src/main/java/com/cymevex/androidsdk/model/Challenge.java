/*
 * Model for a challenge with three optional timestamps (completed, skipped and started), each
 * paired with a text offset. Setting a timestamp through its setter also records the default time
 * zone's offset for that date in the paired field, and clearing it clears the offset. The pair
 * stays in step unless the offset setter is called afterwards.
 */
package com.cymevex.androidsdk.model;

import java.text.SimpleDateFormat;
import java.util.Date;

public class Challenge extends CoreModel
{
    private String id;
    private Date completed;
    private String completedLocalTimeZoneCd;
    private Date skipped;
    private String skippedLocalTimeZoneCd;
    private Date started;
    private String startedLocalTimeZoneCd;
    private String templateId;

    private static final long serialVersionUID = 1861946210291141742L;

    @Override
    public String getId()
    {
        return id;
    }

    @Override
    public void setId(String id)
    {
        this.id = id;
    }

    public Date getCompleted()
    {
        return completed;
    }

    public void setCompleted(Date completed)
    {
        this.completed = completed;

        // Pattern "Z" formats the RFC 822 offset in the JVM default time zone, e.g. "-0500" for a
        // winter date in US Eastern time; the zone is the device's, not one stored with the date.
        SimpleDateFormat sdf=new SimpleDateFormat("Z");

        if (completed != null)
            setCompletedLocalTimeZoneCd(sdf.format(completed));
        else
            setCompletedLocalTimeZoneCd(null);
    }

    public String getCompletedLocalTimeZoneCd()
    {
        return completedLocalTimeZoneCd;
    }

    /**
     * Calling this before setCompleted has no lasting effect, since setCompleted overwrites the
     * value.
     */
    public void setCompletedLocalTimeZoneCd(String completedLocalTimeZoneCd)
    {
        this.completedLocalTimeZoneCd = completedLocalTimeZoneCd;
    }

    public Date getSkipped()
    {
        return skipped;
    }

    public void setSkipped(Date skipped)
    {
        this.skipped = skipped;

        SimpleDateFormat sdf=new SimpleDateFormat("Z");

        if (skipped != null)
            setSkippedLocalTimeZoneCd(sdf.format(skipped));
        else
            setSkippedLocalTimeZoneCd(null);

    }

    public String getSkippedLocalTimeZoneCd()
    {
        return skippedLocalTimeZoneCd;
    }

    public void setSkippedLocalTimeZoneCd(String skippedLocalTimeZoneCd)
    {
        this.skippedLocalTimeZoneCd = skippedLocalTimeZoneCd;
    }

    public Date getStarted()
    {
        return started;
    }

    public void setStarted(Date started)
    {
        this.started = started;

        // Same offset capture as setCompleted, applied to the start time.
        SimpleDateFormat sdf=new SimpleDateFormat("Z");

        if (started != null)
            setStartedLocalTimeZoneCd(sdf.format(started));
        else
            setStartedLocalTimeZoneCd(null);
    }

    public String getStartedLocalTimeZoneCd()
    {
        return startedLocalTimeZoneCd;
    }

    public void setStartedLocalTimeZoneCd(String startedLocalTimeZoneCd)
    {
        this.startedLocalTimeZoneCd = startedLocalTimeZoneCd;
    }

    public String getTemplateId()
    {
        return templateId;
    }

    public void setTemplateId(String templateId)
    {
        this.templateId = templateId;
    }
}
