/*
 * Empty serializable type with no fields or methods.
 */
package com.example.zerocloud.model;

import java.io.Serializable;

public class Marker implements Serializable {

}
