/*
 * Immutable event posted to the EventBus when an emblem is tapped. It carries that emblem and
 * whether the tap means select or delete, chosen from the sender's delete mode.
 */
package com.raltetix.mobizen.gametalk.team;

import android.support.annotation.NonNull;

public class EmblemOnClickAction {
    private final ActionType actionType;
    private final Emblem emblem;

    public EmblemOnClickAction(@NonNull ActionType type, @NonNull Emblem emblem) {
        this.actionType = type;
        this.emblem = emblem;
    }

    public ActionType getType() {
        return actionType;
    }

    public Emblem getClickedEmblem() {
        return emblem;
    }

    public enum ActionType {
        SELECT,
        DELETE;
    }
}
