/*
 * Stand-in for the Baidu search SDK's SearchResult: the base of every search answer, carrying its
 * error code.
 */
package com.baidu.mapapi.search.core;

public class SearchResult {

    /** Outcome of a search. */
    public enum ERRORNO {
        NO_ERROR,
        RESULT_NOT_FOUND
    }

    public ERRORNO error = ERRORNO.NO_ERROR;
}
