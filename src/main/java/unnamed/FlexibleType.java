/*
 * Abstract type bounded by a lower and an upper SimpleType. It answers arguments, constructor,
 * attributes, nullability and member scope through the delegate that the subclass picks.
 * Subclasses also define rendering.
 */
package unnamed;

import java.util.List;

public abstract class FlexibleType extends KotlinType implements FlexibleTypeMarker {
    public final SimpleType lowerBound;
    public final SimpleType upperBound;

    @Override
    public List<TypeArgument> getArguments() {
        return this.getDelegate().getArguments();
    }

    @Override
    public TypeConstructor getConstructor() {
        return this.getDelegate().getConstructor();
    }

    @Override
    public TypeAttributes getAttributes() {
        return this.getDelegate().getAttributes();
    }

    @Override
    public boolean isMarkedNullable() {
        return this.getDelegate().isMarkedNullable();
    }

    public final SimpleType getLowerBound() {
        return this.lowerBound;
    }

    public final SimpleType getUpperBound() {
        return this.upperBound;
    }

    @Override
    public MemberScope getMemberScope() {
        return this.getDelegate().getMemberScope();
    }

    @Override
    public String toString() {
        // The text form comes from the shared default renderer.
        return TypeRenderer.DEFAULT.renderType(this);
    }

    public abstract String renderType(TypeRenderer renderer, RendererOptions options);

    /**
     * Must not return null: all five delegating overrides above dereference it.
     */
    public abstract SimpleType getDelegate();

    public FlexibleType(SimpleType lowerBound, SimpleType upperBound) {
        // KotlinType receives null here; the bounds are kept only in this class.
        super(null);
        this.lowerBound = lowerBound;
        this.upperBound = upperBound;
    }
}
