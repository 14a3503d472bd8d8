package com.garrenix.falconi.utils;

/**
 * Tells whether a vehicle belongs to a corporate account, from the lessee or company name that
 * the server sends with it. Callers pass the name lowercased.
 */
public class validate_corporate {

    /**
     * A vehicle with a named lessee is leased to a corporate account.
     */
    public static boolean check_lesse(String lessee) {
        return !lessee.trim().isEmpty();
    }

    /**
     * A vehicle with a named company is owned by a corporate account.
     */
    public static boolean check_company(String company) {
        return !company.trim().isEmpty();
    }
}
