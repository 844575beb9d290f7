/*
 * Serializable root with a fixed serialVersionUID, extended by ChatMessages and Flock.
 */
package com.melritix.bean;

import java.io.Serializable;

public class BaseBean implements Serializable{

    private static final long serialVersionUID = 1L;

}
