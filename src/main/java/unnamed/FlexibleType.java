package unnamed;

import java.util.List;

/**
 * Holds both bounds. These queries go to getDelegate, which each subclass chooses.
 */
public abstract class FlexibleType extends ir4 implements i01 {
    public final g74 lowerBound;
    public final g74 upperBound;

    @Override
    public List<no4> T0() {
        return this.getDelegate().T0();
    }

    @Override
    public in4 U0() {
        return this.getDelegate().U0();
    }

    @Override
    public sn4 V0() {
        return this.getDelegate().V0();
    }

    @Override
    public boolean W0() {
        return this.getDelegate().W0();
    }

    public final g74 getLowerBound() {
        return this.lowerBound;
    }

    public final g74 getUpperBound() {
        return this.upperBound;
    }

    @Override
    public cc2 r() {
        return this.getDelegate().r();
    }

    @Override
    public String toString() {
        // The text form comes from the shared md0.j_2 renderer.
        return md0.j_2.w(this);
    }

    public abstract String renderType(md0 renderer, pd0 options);

    public abstract g74 getDelegate();

    public FlexibleType(g74 lowerBound, g74 upperBound) {
        // Passes null to the superclass. The bounds are stored as given.
        super(null);
        this.lowerBound = lowerBound;
        this.upperBound = upperBound;
    }
}
