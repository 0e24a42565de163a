package com.brivivel.android.app.model.timeline.quickpoll;

import com.brivivel.android.app.model.Hidden;

import java.util.Date;
import java.util.List;

/**
 * A poll question. status is "open", "draft" or closed; voted is the current attendee's option,
 * one-based, 0 before voting; votedAt is when this device voted, in milliseconds.
 */
public class QuickPollEntry {
    public String id;
    public String question;
    public List<String> options;
    public String status;
    public Hidden hidden;
    public Date createdAt;
    public int voted;
    public long votedAt;
}
