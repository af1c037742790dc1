package com.zenralix.bluelight.utility;

/**
 * Mutable two-value holder whose equals and hashCode compare both fields by value. Both fields
 * must be non-null, and a pair used as a hash key must not change while it is stored.
 */
public final class Pair<F, S> {

    public F first;
    public S second;

    public Pair(F first, S second) {
        this.first = first;
        this.second = second;
    }

    @Override
    public final boolean equals(Object other) {
        if (other == this) {
            return true;
        }
        if (!(other instanceof Pair)) {
            return false;
        }
        try {
            Pair<F, S> pair = (Pair<F, S>) other;
            return first.equals(pair.first) && second.equals(pair.second);
        } catch (ClassCastException e) {
            return false;
        }
    }

    @Override
    public final int hashCode() {
        int result = 17;
        // Example: first hashing to 1 and second to 2 gives 31*17+1 = 528, then 31*528+2 = 16370.
        result = 31 * result + first.hashCode();
        result = 31 * result + second.hashCode();
        return result;
    }
}
