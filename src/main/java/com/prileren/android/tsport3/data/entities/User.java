package com.prileren.android.tsport3.data.entities;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Generated;
import org.greenrobot.greendao.annotation.Id;

/**
 * The user's profile.
 */
@Entity
public class User {

    @Id(autoincrement = true)
    private Long id;
    private String username;
    private String avatar;
    private int gender;
    private int height;
    private int weight;
    private int goal;
    private int maxHeartrate;

    @Generated
    public User(Long id, String username, String avatar, int gender, int height, int weight, int goal, int maxHeartrate) {
        this.id = id;
        this.username = username;
        this.avatar = avatar;
        this.gender = gender;
        this.height = height;
        this.weight = weight;
        this.goal = goal;
        this.maxHeartrate = maxHeartrate;
    }

    @Generated
    public User() {
    }

    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getUsername() {
        return this.username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getAvatar() {
        return this.avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public int getGender() {
        return this.gender;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    public int getHeight() {
        return this.height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public int getWeight() {
        return this.weight;
    }

    public void setWeight(int weight) {
        this.weight = weight;
    }

    public int getGoal() {
        return this.goal;
    }

    public void setGoal(int goal) {
        this.goal = goal;
    }

    public int getMaxHeartrate() {
        return this.maxHeartrate;
    }

    public void setMaxHeartrate(int maxHeartrate) {
        this.maxHeartrate = maxHeartrate;
    }
}
