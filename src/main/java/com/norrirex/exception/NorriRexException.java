package com.norrirex.exception;

/**
 * Unchecked app error carrying a code such as "DB_000", "SERVER_003", "SERVER_006" or
 * "IMG_DOWNLOADER_001 ". The message, when given, is also the exception's getMessage().
 */
public class NorriRexException extends RuntimeException {
    private final String errorCode;
    private final String errorMessage;

    /**
     * No message: getErrorMessage() is null and getMessage() is the code.
     */
    public NorriRexException(String errorCode) {
        super(errorCode);
        this.errorCode = errorCode;
        this.errorMessage = null;
    }

    public NorriRexException(String errorCode, String errorMessage) {
        super(errorMessage);
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
    }

    public String getErrorCode() {
        return errorCode;
    }

    public String getErrorMessage() {
        return errorMessage;
    }
}
