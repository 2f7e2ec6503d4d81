/*
 * Bus event carrying the Exp that the home page request returned.
 */
package com.lanmetix.bus;

import com.lanmetix.model.Exp;

public class UpdateHomeEvent {
    private final Exp mExp;

    public UpdateHomeEvent(Exp exp) {
        mExp = exp;
    }

    public Exp getExp() {
        return mExp;
    }
}
