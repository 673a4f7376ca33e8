/*
 * Medication is a plain data holder for one medication record: name, dose, class, frequency, form,
 * time taken and a taken flag. It sits on top of the id, user, date and time-zone fields that it
 * reads through getters inherited from CoreModel.
 */
package com.cymevex.androidsdk.model;

public class Medication extends CoreModel {

    private static final long serialVersionUID = 7495737330932304587L;
	private String id;
    private String name;
    private String dose;
    private String rxClass;
    private String freq;
    private String form;
    private String takenTime;
    /**
     * Boxed Boolean, so the flag has three states: true, false, or null when unknown; the adapter
     * keeps null as SQL NULL rather than false.
     */
    private Boolean taken;
    
	/**
	 * Overrides the CoreModel accessor; this id is the table's primary key and the only value the
	 * adapter uses to find an existing row.
	 */
	@Override
	public String getId() {
		return id;
	}

	@Override
	public void setId(String id) {
		this.id = id;
	}

	/**
	 * Prints only id, userId, takenTime and takenDate; name, dose and the other medication fields
	 * are left out. userId and takenDate come from inherited getters.
	 */
	@Override
	public String toString() {
		return "Medication{" +
				"id='" + getId() + '\'' +
				", userId='" + getUserId() + '\'' +
				", takenTime='" + takenTime + '\'' +
				", takenDate=" + getTakenDate() +
				'}';
	}

	public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDose() {
        return dose;
    }

    public void setDose(String dose) {
        this.dose = dose;
    }

    public String getRxClass() {
        return rxClass;
    }

    public void setRxClass(String rxClass) {
        this.rxClass = rxClass;
    }

    public String getFreq() {
        return freq;
    }

    public void setFreq(String freq) {
        this.freq = freq;
    }

    public String getForm() {
        return form;
    }

    public void setForm(String form) {
        this.form = form;
    }

	public String getTakenTime() {
		return takenTime;
	}

	public void setTakenTime(String takenTime) {
		this.takenTime = takenTime;
	}

	/**
	 * Returns the boxed value, so a caller that unboxes it directly, as in if (m.isTaken()),
	 * throws NullPointerException when the flag was never set.
	 */
	public Boolean isTaken() {
		return taken;
	}

	public void setTaken(Boolean taken) {
		this.taken = taken;
	}
}
