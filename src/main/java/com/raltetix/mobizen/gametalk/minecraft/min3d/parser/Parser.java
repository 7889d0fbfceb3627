/*
 * Factory that maps a format choice to a loader, passing the resources, resource ID and
 * multi-frame flag to that loader's constructor.
 */
package com.raltetix.mobizen.gametalk.minecraft.min3d.parser;

import android.content.res.Resources;

public class Parser {

    public enum Type {OBJ, MAX_3DS, MD2}

    /**
     * Every Type constant has a case, so any non-null type yields a new parser; a null type makes
     * the switch throw NullPointerException.
     */
    public static IParser createParser(Type parserType, Resources resources, String resourceID, boolean isMultiFrame) {
        AParser parser = null;
        switch (parserType) {

            case OBJ:
                parser = new ObjParser(resources, resourceID, isMultiFrame);
                break;

            case MAX_3DS:
                parser = new Max3DSParser(resources, resourceID, isMultiFrame);
                break;

            case MD2:
                parser = new MD2Parser(resources, resourceID, isMultiFrame);
                break;

        }

        return parser;
    }

}
