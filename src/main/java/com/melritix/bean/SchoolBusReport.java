package com.melritix.bean;

import java.io.Serializable;

/**
 * An entry of the school bus reports; no field is read yet.
 */
public class SchoolBusReport implements Serializable {
}
