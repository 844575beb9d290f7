/*
 * Serializable holder for one member of a group entry, tied to it by userId and groupId.
 */
package com.melritix.bean;

import java.io.Serializable;

/**
 * 亲友圈ITEM子集
 *
 */

public class QuanZiFriend implements Serializable {

    private static final long serialVersionUID = 1L;

    public String userId;
    public String groupId;
    public String friendId;
    public String friendName;
    public String remarkName;
}
