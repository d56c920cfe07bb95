/*
 * Carries a set of eye-use readings and one display string, stored as boxed values so each reading
 * can be absent (null) rather than zero. Only userEyeReminder is a primitive int, and it defaults
 * to 0. The class has only getters, setters and toString, with no derived values or checks.
 */
package com.dg.eyecare.bean;

import java.io.Serializable;

public class DataBean implements Serializable {
    /**
     * Fixed serialization id. Changing it breaks reading instances serialized earlier.
     */
    private static final long serialVersionUID = -718730907337730912L;
    /**
     * Boxed Double fields start as null. Unboxing a getter result into a double before the field
     * is set throws NullPointerException.
     */
    private Double bowDiffLastTime;
    private Double bowTime;
    private Double eyeRatio;
    private Double goodTime;
    /**
     * Float, unlike the other readings, which are Double. Code reading it must use the Float type.
     */
    private Float goodTimeRatio;
    private String show;
    /**
     * A primitive int, so it can never be null and reads 0 until set.
     */
    private int userEyeReminder;
    private Double userTotalTime;

    public Double getBowDiffLastTime() {
        return bowDiffLastTime;
    }

    public void setBowDiffLastTime(Double bowDiffLastTime) {
        this.bowDiffLastTime = bowDiffLastTime;
    }

    public Double getBowTime() {
        return bowTime;
    }

    public void setBowTime(Double bowTime) {
        this.bowTime = bowTime;
    }

    public Double getEyeRatio() {
        return eyeRatio;
    }

    public void setEyeRatio(Double eyeRatio) {
        this.eyeRatio = eyeRatio;
    }

    public Double getGoodTime() {
        return goodTime;
    }

    public void setGoodTime(Double goodTime) {
        this.goodTime = goodTime;
    }

    public Float getGoodTimeRatio() {
        return goodTimeRatio;
    }

    public void setGoodTimeRatio(Float goodTimeRatio) {
        this.goodTimeRatio = goodTimeRatio;
    }

    public String getShow() {
        return show;
    }

    public void setShow(String show) {
        this.show = show;
    }

    public int getUserEyeReminder() {
        return userEyeReminder;
    }

    public void setUserEyeReminder(int userEyeReminder) {
        this.userEyeReminder = userEyeReminder;
    }

    public Double getUserTotalTime() {
        return userTotalTime;
    }

    public void setUserTotalTime(Double userTotalTime) {
        this.userTotalTime = userTotalTime;
    }

    @Override
    public String toString() {
        // String concatenation prints null for unset boxed fields instead of throwing.
        return "DataBean{" +
                "bowDiffLastTime=" + bowDiffLastTime +
                ", bowTime=" + bowTime +
                ", eyeRatio=" + eyeRatio +
                ", goodTime=" + goodTime +
                ", goodTimeRatio=" + goodTimeRatio +
                ", show='" + show + '\'' +
                ", userEyeReminder=" + userEyeReminder +
                ", userTotalTime=" + userTotalTime +
                '}';
    }
}
