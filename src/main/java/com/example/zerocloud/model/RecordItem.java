/*
 * FileRecord subtype that adds no fields or behaviour of its own.
 */
package com.example.zerocloud.model;

import java.io.Serializable;

public class RecordItem extends FileRecord implements Serializable {
}
