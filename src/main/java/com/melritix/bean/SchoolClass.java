package com.melritix.bean;

import java.io.Serializable;

/**
 * A class of a school; no field is read yet.
 */
public class SchoolClass implements Serializable {
}
