/*
 * Fixed set of home screen sections. Each has a lookup name, title and icon resources, and a
 * number that ShortcutGroup uses as its sort priority.
 */
package com.obrilio.android.homescreen;

/**
 * A home screen section.
 *
 */
public enum HomeSection {


    COMMUNICATION("communication", StringResources.title_messages, DrawableIds.ic_launcher_messaging, 14),
    MAINTENANCE("maintenance", StringResources.title_maintenance, DrawableIds.ic_launcher_settings, 36);



    private final String name;
    private final int titleRes;
    private final int iconRes;
    /**
     * Lower values compare as smaller in ShortcutGroup.comparePriority, so COMMUNICATION (14)
     * comes before MAINTENANCE (36).
     */
    private final int number;

    HomeSection(String name, int titleRes, int iconRes, int number) {
        this.name = name;
        this.titleRes = titleRes;
        this.iconRes = iconRes;
        this.number = number;
    }

    public String getName() {
        return name;
    }

    public int getIconRes() {
        return iconRes;
    }

    public int getTitleRes() {
        return titleRes;
    }

    public int getNumber() {
        return number;
    }

    /**
     * Linear scan over values(). Returns null when no name matches, including for a null argument.
     */
    public static final HomeSection fromName(String name) {
        for (HomeSection section: HomeSection.values()) {
            if (section.getName().equals(name)) {
                return section;
            }
        }
        return null;
    }

}
