package com.dalrotia.goddess.library.entity;

import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

/**
 * Captures ArrayList<MessageCenter> as a type so Gson keeps the element type.
 */
final class MessageCenter$1
        extends TypeToken<ArrayList<MessageCenter>>
    {
    }
