package com.belravan.icr;

/**
 * Stand-in for the pen platform: a resource of the recognizer (an alphabet or a lexicon).
 */
public class Resource {

    Resource() {
    }
}
