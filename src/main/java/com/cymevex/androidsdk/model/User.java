/*
 * Holds the user's account and profile as a bean on DBFlow's BaseModel. Every getter returns the
 * stored reference itself. The two maps start as empty HashMaps, so a fresh User yields empty maps
 * rather than null, and entries put through getPreferences or getMedicalConditions change this
 * object directly. The primitive active and emailValidated start false; every other field is an
 * object and reads null until set. SdkServiceTest relies on putUserPreference updating the local
 * row's preferences map before the server's copy changes.
 */
package com.cymevex.androidsdk.model;

import com.raizlabs.android.dbflow.structure.BaseModel;

import java.io.Serializable;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * The app's user and profile, stored in the User table. The password only travels to the server
 * when the account is created; it has no column.
 */
public class User extends BaseModel implements Serializable {

    /**
     * Java serialization checks this number against a stream's; changing it breaks reading
     * instances serialized under the old value.
     */
    private static final long serialVersionUID = 1L;

    private String id;
    /**
     * Primitive, so an unset flag and false look the same.
     */
    private boolean active;
    private Date created;
    private Date dob;
    private String email;
    private boolean emailValidated;
    private String ethinicity;
    private String firstname;
    /**
     * fitnessLevel and healthLevel are Integer; unboxing a missing one to int throws
     * NullPointerException.
     */
    private Integer fitnessLevel;
    private String gender;
    private Integer healthLevel;
    private Double height;
    private Date lastLogin;
    private String lastname;
    private String locale;
    /**
     * The initializer only covers a fresh object; setMedicalConditions or setPreferences with null
     * makes the matching getter return null.
     */
    private Map<String, String> medicalConditions = new HashMap<>();
    private Map<String, String> preferences = new HashMap<>();
    private String skintone;
    private Double weight;
    private String zipCode;
    private Date validatedDate;
    /**
     * A plain field like the others, so it stays set on the object after creation until
     * setPassword replaces it; DatabaseTest skips it when filling a User for the database.
     */
    private String password;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public boolean isActive() {
        return active;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    public Date getCreated() {
        return created;
    }

    public void setCreated(Date created) {
        this.created = created;
    }

    public Date getDob() {
        return dob;
    }

    public void setDob(Date dob) {
        this.dob = dob;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public boolean isEmailValidated() {
        return emailValidated;
    }

    public void setEmailValidated(boolean emailValidated) {
        this.emailValidated = emailValidated;
    }

    public String getEthinicity() {
        return ethinicity;
    }

    public void setEthinicity(String ethinicity) {
        this.ethinicity = ethinicity;
    }

    public String getFirstname() {
        return firstname;
    }

    public void setFirstname(String firstname) {
        this.firstname = firstname;
    }

    public Integer getFitnessLevel() {
        return fitnessLevel;
    }

    public void setFitnessLevel(Integer fitnessLevel) {
        this.fitnessLevel = fitnessLevel;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public Integer getHealthLevel() {
        return healthLevel;
    }

    public void setHealthLevel(Integer healthLevel) {
        this.healthLevel = healthLevel;
    }

    public Double getHeight() {
        return height;
    }

    public void setHeight(Double height) {
        this.height = height;
    }

    public Date getLastLogin() {
        return lastLogin;
    }

    public void setLastLogin(Date lastLogin) {
        this.lastLogin = lastLogin;
    }

    public String getLastname() {
        return lastname;
    }

    public void setLastname(String lastname) {
        this.lastname = lastname;
    }

    public String getLocale() {
        return locale;
    }

    public void setLocale(String locale) {
        this.locale = locale;
    }

    public Map<String, String> getMedicalConditions() {
        // Returns the live map, not a copy: changes made by the caller show up in this User.
        return medicalConditions;
    }

    public void setMedicalConditions(Map<String, String> medicalConditions) {
        this.medicalConditions = medicalConditions;
    }

    public Map<String, String> getPreferences() {
        return preferences;
    }

    public void setPreferences(Map<String, String> preferences) {
        // Replaces the map reference; the caller's map becomes the one this User reads and writes.
        this.preferences = preferences;
    }

    public String getSkintone() {
        return skintone;
    }

    public void setSkintone(String skintone) {
        this.skintone = skintone;
    }

    public Double getWeight() {
        return weight;
    }

    public void setWeight(Double weight) {
        this.weight = weight;
    }

    public String getZipCode() {
        return zipCode;
    }

    public void setZipCode(String zipCode) {
        this.zipCode = zipCode;
    }

    public Date getValidatedDate() {
        return validatedDate;
    }

    public void setValidatedDate(Date validatedDate) {
        this.validatedDate = validatedDate;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }
}
