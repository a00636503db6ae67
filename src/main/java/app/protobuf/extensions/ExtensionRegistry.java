/*
 * Declares extension fields that attach extra data to several metadata message types and registers
 * all twelve with a lookup, so parsing can recognize them. Ten of them are repeated lists of
 * Attribute messages, eight of those at number 150. As in protobuf, an extension number need only
 * be unique within the type it extends, so 150 can recur across types. The type that carries four
 * extensions uses the distinct numbers 150 to 153 for them.
 */
package app.protobuf.extensions;

import metadata.AndroidLocationUpdater;
import metadata.Attribute;
import metadata.AudioSessionInfo;
import metadata.ClassRecord;
import metadata.EntryRecord;
import metadata.ParameterRecord;
import metadata.QuintInOutFunction;
import metadata.QuintOutFunction;
import metadata.TypeParameterRecord;
import metadata.TypeRecord;
import wire.ExtensionLookup;
import wire.MessageBase;
import wire.Nestable;

import java.util.List;

public final class ExtensionRegistry {

    /**
     * The only scalar extension: an int32 at number 151 with 0 as its default argument. It holds
     * no message, so null fills the slot where stateExtension passes a message default.
     */
    public static final MessageBase.ExtensionField<
            QuintOutFunction,
            Integer> numberExtension =
            MessageBase.newSingularExtension(
                    QuintOutFunction.defaultInstance,
                    0,
                    null,
                    151,
                    Nestable.INT32,
                    Integer.class);

    /**
     * A repeated Attribute list at 150 on ClassRecord. The same pattern repeats below for other
     * record types, and each one is a separate extension because it extends a different type.
     */
    public static final MessageBase.ExtensionField<ClassRecord, List<Attribute>> messageActionsExtension =
            MessageBase.newRepeatedExtension(
                    ClassRecord.defaultInstance,
                    Attribute.defaultInstance,
                    150,
                    Nestable.MESSAGE,
                    Attribute.class);

    public static final MessageBase.ExtensionField<AudioSessionInfo, List<Attribute>> itemsExtension =
            MessageBase.newRepeatedExtension(
                    AudioSessionInfo.defaultInstance,
                    Attribute.defaultInstance,
                    150,
                    Nestable.MESSAGE,
                    Attribute.class);

    public static final MessageBase.ExtensionField<AndroidLocationUpdater, List<Attribute>> linksExtension =
            MessageBase.newRepeatedExtension(
                    AndroidLocationUpdater.defaultInstance,
                    Attribute.defaultInstance,
                    150,
                    Nestable.MESSAGE,
                    Attribute.class);

    /**
     * First of four extensions on QuintInOutFunction. Their numbers (150, 152, 153 and 151) must
     * differ because they share one extended type, and reusing a number would make the lookup
     * ambiguous.
     */
    public static final MessageBase.ExtensionField<QuintInOutFunction, List<Attribute>> tenantsExtension =
            MessageBase.newRepeatedExtension(
                    QuintInOutFunction.defaultInstance,
                    Attribute.defaultInstance,
                    150,
                    Nestable.MESSAGE,
                    Attribute.class);

    public static final MessageBase.ExtensionField<QuintInOutFunction, List<Attribute>> ruleExtension =
            MessageBase.newRepeatedExtension(
                    QuintInOutFunction.defaultInstance,
                    Attribute.defaultInstance,
                    152,
                    Nestable.MESSAGE,
                    Attribute.class);

    public static final MessageBase.ExtensionField<QuintInOutFunction, List<Attribute>> triggerExtension =
            MessageBase.newRepeatedExtension(
                    QuintInOutFunction.defaultInstance,
                    Attribute.defaultInstance,
                    153,
                    Nestable.MESSAGE,
                    Attribute.class);

    /**
     * The only singular message extension: one Attribute.Argument.Value rather than a list.
     * Value's default instance is passed in both default slots.
     */
    public static final MessageBase.ExtensionField<QuintInOutFunction, Attribute.Argument.Value> stateExtension =
            MessageBase.newSingularExtension(
                    QuintInOutFunction.defaultInstance,
                    Attribute.Argument.Value.defaultInstance,
                    Attribute.Argument.Value.defaultInstance,
                    151,
                    Nestable.MESSAGE,
                    Attribute.Argument.Value.class);

    public static final MessageBase.ExtensionField<EntryRecord, List<Attribute>> filterExtension =
            MessageBase.newRepeatedExtension(
                    EntryRecord.defaultInstance,
                    Attribute.defaultInstance,
                    150,
                    Nestable.MESSAGE,
                    Attribute.class);

    public static final MessageBase.ExtensionField<ParameterRecord, List<Attribute>> groupExtension =
            MessageBase.newRepeatedExtension(
                    ParameterRecord.defaultInstance,
                    Attribute.defaultInstance,
                    150,
                    Nestable.MESSAGE,
                    Attribute.class);

    public static final MessageBase.ExtensionField<TypeRecord, List<Attribute>> valueExtension =
            MessageBase.newRepeatedExtension(
                    TypeRecord.defaultInstance,
                    Attribute.defaultInstance,
                    150,
                    Nestable.MESSAGE,
                    Attribute.class);

    public static final MessageBase.ExtensionField<TypeParameterRecord, List<Attribute>> choiceExtension =
            MessageBase.newRepeatedExtension(
                    TypeParameterRecord.defaultInstance,
                    Attribute.defaultInstance,
                    150,
                    Nestable.MESSAGE,
                    Attribute.class);

    /**
     * The lookup must receive these entries before parsing for the fields to be recognized. An
     * extension left out here cannot be found through this lookup.
     */
    public static void registerAllExtensions(ExtensionLookup registry) {
        registry.add(numberExtension);
        registry.add(messageActionsExtension);
        registry.add(itemsExtension);
        registry.add(linksExtension);
        registry.add(tenantsExtension);
        registry.add(ruleExtension);
        registry.add(triggerExtension);
        registry.add(stateExtension);
        registry.add(filterExtension);
        registry.add(groupExtension);
        registry.add(valueExtension);
        registry.add(choiceExtension);
    }
}
