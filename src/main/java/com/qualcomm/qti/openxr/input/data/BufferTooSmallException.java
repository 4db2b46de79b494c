package com.qualcomm.qti.openxr.input.data;

/**
 * Thrown by serialize and deserialize when the buffer has fewer bytes remaining than the item
 * needs.
 */
public class BufferTooSmallException extends RuntimeException {
}
