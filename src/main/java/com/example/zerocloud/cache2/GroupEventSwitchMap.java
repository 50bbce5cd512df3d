/*
 * Assigns each listed MessageType constant a fixed case number from 1 to 14, keyed by the
 * constant's ordinal, so a switch can select its case from the array by the ordinal. The table is
 * filled once, in the static initializer, when the class is first loaded.
 */
package com.example.zerocloud.cache2;

import com.example.zerocloud.core.type.MessageType;

// Maps each MessageType constant to its case index for switch statements.
class GroupEventSwitchMap {
    /**
     * Sized from MessageType.values() so that every ordinal is a valid index. Any constant that is
     * not listed below keeps the default 0, which matches none of the numbered cases.
     */
    static final int[] $SwitchMap$com$example$zerocloud$net$type$MessageType = new int[MessageType.values().length];

    static {
        // Each assignment has its own try so that a constant missing at run time throws
        // NoSuchFieldError only for that entry. The entry stays 0 and the remaining entries still
        // load.
        try {
            // Example: the slot at SystemInfo's ordinal holds 1, so a switch on this array at
            // type.ordinal() takes case 1 for SystemInfo.
            $SwitchMap$com$example$zerocloud$net$type$MessageType[MessageType.SystemInfo.ordinal()] = 1;
        } catch (NoSuchFieldError e) {
        }
        try {
            $SwitchMap$com$example$zerocloud$net$type$MessageType[MessageType.IntoGroupApply.ordinal()] = 2;
        } catch (NoSuchFieldError e) {
        }
        try {
            $SwitchMap$com$example$zerocloud$net$type$MessageType[MessageType.IntoGroupPass.ordinal()] = 3;
        } catch (NoSuchFieldError e) {
        }
        try {
            $SwitchMap$com$example$zerocloud$net$type$MessageType[MessageType.UserReleaseGroup.ordinal()] = 4;
        } catch (NoSuchFieldError e) {
        }
        try {
            $SwitchMap$com$example$zerocloud$net$type$MessageType[MessageType.GroupUpLoadFile.ordinal()] = 5;
        } catch (NoSuchFieldError e) {
        }
        try {
            $SwitchMap$com$example$zerocloud$net$type$MessageType[MessageType.GroupDissolved.ordinal()] = 6;
        } catch (NoSuchFieldError e) {
        }
        try {
            $SwitchMap$com$example$zerocloud$net$type$MessageType[MessageType.GroupFileDelete.ordinal()] = 7;
        } catch (NoSuchFieldError e) {
        }
        try {
            $SwitchMap$com$example$zerocloud$net$type$MessageType[MessageType.GroupNameChange.ordinal()] = 8;
        } catch (NoSuchFieldError e) {
        }
        try {
            $SwitchMap$com$example$zerocloud$net$type$MessageType[MessageType.GroupNoticeChange.ordinal()] = 9;
        } catch (NoSuchFieldError e) {
        }
        try {
            $SwitchMap$com$example$zerocloud$net$type$MessageType[MessageType.GroupExplainChange.ordinal()] = 10;
        } catch (NoSuchFieldError e) {
        }
        try {
            $SwitchMap$com$example$zerocloud$net$type$MessageType[MessageType.GroupImageChange.ordinal()] = 11;
        } catch (NoSuchFieldError e) {
        }
        try {
            $SwitchMap$com$example$zerocloud$net$type$MessageType[MessageType.GroupSizeChange.ordinal()] = 12;
        } catch (NoSuchFieldError e) {
        }
        try {
            $SwitchMap$com$example$zerocloud$net$type$MessageType[MessageType.GroupTypeChange.ordinal()] = 13;
        } catch (NoSuchFieldError e) {
        }
        try {
            // GroupMessage takes the highest case number, 14.
            $SwitchMap$com$example$zerocloud$net$type$MessageType[MessageType.GroupMessage.ordinal()] = 14;
        } catch (NoSuchFieldError e) {
        }
    }
}
