/*
 * Immutable pairing of an int position with a value, compared, hashed and printed by both parts;
 * component1 and component2 return the same two parts as getIndex and getValue for
 * destructuring-style use.
 */
package unnamed;

import java.util.Objects;

public final class IndexedValue<T> {
    public final int index;
    public final T value;

    public IndexedValue(int index, T value) {
        this.index = index;
        this.value = value;
    }

    public final int getIndex() {
        return this.index;
    }

    public final T getValue() {
        return this.value;
    }

    public final int component1() {
        return this.index;
    }

    public final T component2() {
        return this.value;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof IndexedValue)) {
            return false;
        }
        // The wildcard cast ignores the type argument, so pairs with equal index and equal value
        // match whatever T each was created with; Objects.equals treats two null values as equal.
        IndexedValue<?> indexedValue = (IndexedValue<?>) obj;
        return this.index == indexedValue.index && Objects.equals(this.value, indexedValue.value);
    }

    @Override
    public int hashCode() {
        // For example, index 2 with a null value hashes to 2 * 31 + 0 = 62.
        return Integer.hashCode(this.index) * 31 + (this.value != null ? this.value.hashCode() : 0);
    }

    @Override
    public String toString() {
        return "IndexedValue(index=" + this.index + ", value=" + this.value + ")";
    }
}
