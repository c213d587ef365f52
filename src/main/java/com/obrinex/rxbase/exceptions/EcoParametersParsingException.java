package com.obrinex.rxbase.exceptions;

/**
 * A parameter of a bus message that could not be read.
 */
public class EcoParametersParsingException extends Exception {

    public EcoParametersParsingException(String parameter, String topic, Throwable cause) {
        super("can't parse parameter \"" + parameter + "\" of topic \"" + topic + "\"", cause);
    }
}
