package com.evreto.model.objects;

import java.io.Serializable;

/**
 * Cycle irrigation: every `cycle` days, with `left` days to go before the next one.
 */
public class Cycle implements Serializable {
    public int cycle;
    /**
     * left runs from 0 and cycle from 1, both up to 31.
     */
    public int left;
}
