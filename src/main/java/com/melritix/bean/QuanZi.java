/*
 * Serializable holder for one group entry: its ids, name, Total and position as strings, plus a
 * list of member entries.
 */
package com.melritix.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 亲友圈ITEM
 *
 */

public class QuanZi implements Serializable {

    private static final long serialVersionUID = 1L;

    public String userId;
    public String groupId;
    public String groupName;
    public String Total;
    public String position;

    public ArrayList<QuanZiFriend> friends;


}
