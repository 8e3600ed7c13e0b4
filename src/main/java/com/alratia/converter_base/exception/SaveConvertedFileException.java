/*
 * Checked exception that carries only a message text and no cause.
 */
package com.alratia.converter_base.exception;

public class SaveConvertedFileException extends Exception{
    public SaveConvertedFileException(String message) {
        super(message);
    }
}
