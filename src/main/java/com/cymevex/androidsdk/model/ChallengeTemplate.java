/*
 * Carries one challenge template as a plain bean: every getter returns what its setter stored,
 * with no checks or defaults. All fields except suggested are objects and read as null until set;
 * suggested is a primitive boolean and starts false. The id field backs the overridden CoreModel
 * accessors, so the id lives here rather than in the superclass.
 */
package com.cymevex.androidsdk.model;

/**
 * A challenge the app can suggest: its texts, its type and subtype, and what completes it.
 */
public class ChallengeTemplate extends CoreModel {

    /**
     * Java serialization compares this number with the one in a stream; changing it makes
     * instances serialized under the old value fail to load.
     */
    private static final long serialVersionUID = 1L;

    private String id;
    private String achievementDescription;
    private String achievementName;
    private String almostCompletedDescription;
    /**
     * Boxed, so a template without it reads back null; unboxing that into a double throws
     * NullPointerException.
     */
    private Double almostCompletedPercentage;
    private String challengeDescription;
    private String challengeName;
    /**
     * Subtype and type are free strings; nothing here limits them to a set of values.
     */
    private String challengeSubtype;
    private String challengeType;
    /**
     * The Integer fields below likewise stay null when absent and throw NullPointerException if
     * unboxed to int without a check.
     */
    private Integer position;
    private Integer requiredCompletionNumber;
    private Integer frequency;
    private Integer version;
    /**
     * A missing value cannot be told apart from false here.
     */
    private boolean suggested;

    /**
     * Calls made through a CoreModel reference reach this field.
     */
    @Override
    public String getId() {
        return id;
    }

    @Override
    public void setId(String id) {
        this.id = id;
    }

    public String getAchievementDescription() {
        return achievementDescription;
    }

    public void setAchievementDescription(String achievementDescription) {
        this.achievementDescription = achievementDescription;
    }

    public String getAchievementName() {
        return achievementName;
    }

    public void setAchievementName(String achievementName) {
        this.achievementName = achievementName;
    }

    public String getAlmostCompletedDescription() {
        return almostCompletedDescription;
    }

    public void setAlmostCompletedDescription(String almostCompletedDescription) {
        this.almostCompletedDescription = almostCompletedDescription;
    }

    public Double getAlmostCompletedPercentage() {
        return almostCompletedPercentage;
    }

    public void setAlmostCompletedPercentage(Double almostCompletedPercentage) {
        this.almostCompletedPercentage = almostCompletedPercentage;
    }

    public String getChallengeDescription() {
        return challengeDescription;
    }

    public void setChallengeDescription(String challengeDescription) {
        this.challengeDescription = challengeDescription;
    }

    public String getChallengeName() {
        return challengeName;
    }

    public void setChallengeName(String challengeName) {
        this.challengeName = challengeName;
    }

    public String getChallengeSubtype() {
        return challengeSubtype;
    }

    public void setChallengeSubtype(String challengeSubtype) {
        this.challengeSubtype = challengeSubtype;
    }

    public String getChallengeType() {
        return challengeType;
    }

    public void setChallengeType(String challengeType) {
        this.challengeType = challengeType;
    }

    public Integer getPosition() {
        return position;
    }

    public void setPosition(Integer position) {
        this.position = position;
    }

    public Integer getRequiredCompletionNumber() {
        return requiredCompletionNumber;
    }

    public void setRequiredCompletionNumber(Integer requiredCompletionNumber) {
        this.requiredCompletionNumber = requiredCompletionNumber;
    }

    public Integer getFrequency() {
        return frequency;
    }

    public void setFrequency(Integer frequency) {
        this.frequency = frequency;
    }

    public Integer getVersion() {
        return version;
    }

    public void setVersion(Integer version) {
        this.version = version;
    }

    public boolean isSuggested() {
        return suggested;
    }

    public void setSuggested(boolean suggested) {
        this.suggested = suggested;
    }
}
