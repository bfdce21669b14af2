/*
 * Unchecked exception for a failed request that carries a message, an int status read and written
 * as getCode and setCode, and optionally the parsed ErrorResponse body.
 */
package com.calbelio.f1mobilegame.base.http.exception;

import com.calbelio.f1mobilegame.base.http.bean.ErrorResponse;

public class ResultException extends RuntimeException {

    /**
     * Stays 0 when only the message constructor is used, so callers cannot tell that case apart
     * from a real status of 0.
     */
    private int status;
    private ErrorResponse errorResponse;

    public ResultException(String message) {
        super(message);
    }

    public ResultException(int status, String message) {
        super(message);
        this.status = status;
    }

    public ResultException(int status, String message, ErrorResponse errorResponse) {
        super(message);
        this.status = status;
        this.errorResponse = errorResponse;
    }


    public ErrorResponse getErrorResponse() {
        return errorResponse;
    }

    public void setErrorResponse(ErrorResponse errorResponse) {
        this.errorResponse = errorResponse;
    }

    public int getCode() {
        return status;
    }

    public void setCode(int code) {
        this.status = code;
    }

}
