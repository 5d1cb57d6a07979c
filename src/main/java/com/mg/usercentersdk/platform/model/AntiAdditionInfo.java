/*
 * Holds the age and adult flag that XmlParser.ParseAntiAddition sets from a successful answer.
 * Before then they stay 0 and false.
 */
package com.mg.usercentersdk.platform.model;

/**
 * The real-name check's answer for the logged-in user.
 */
public class AntiAdditionInfo {
    private int age;
    private boolean adult;

    public int getAge() {
        return age;
    }

    public void setAge(int age) {
        this.age = age;
    }

    public boolean isAdult() {
        return adult;
    }

    public void setAdult(boolean adult) {
        this.adult = adult;
    }
}
