/*
 * Checked exception that carries an optional message and nothing else.
 */
package com.jalsaro.torrent.core.exceptions;

public class FileAlreadyExistsException extends Exception{
    public FileAlreadyExistsException(){}
    public FileAlreadyExistsException(String error){
        super(error);
    }
}
