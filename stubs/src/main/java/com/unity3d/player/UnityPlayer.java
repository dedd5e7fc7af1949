package com.unity3d.player;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the Unity engine's player, the host game's engine, the member the SDK calls by reflection: keeps each
 * message ("object method argument") in {@link #messages}, in order, where a run or test can read it.
 */
public class UnityPlayer {

    public static final List<String> messages = new CopyOnWriteArrayList<>();

    public static void UnitySendMessage(String object, String method, String argument) {
        messages.add(object + " " + method + " " + argument);
    }
}
