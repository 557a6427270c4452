/*
 * Groups the resolver components, a type parameter resolver and lazily supplied default type
 * qualifiers into one context, and builds a ContextScope bound to it. The module and type system
 * come from the components.
 */
package unnamed;

import kotlin.Lazy;

public final class ComponentContext {

    public final ResolverComponents components;
    public final TypeParameterResolver typeParameterResolver;
    public final Lazy<TypeQualifiers> defaultQualifiersDelegate;
    public final Lazy<TypeQualifiers> defaultQualifiersLazy;
    public final ContextScope contextScope;

    public final ResolverComponents getComponents() {
        return this.components;
    }

    public final TypeQualifiers getDefaultTypeQualifiers() {
        return this.defaultQualifiersLazy.getValue();
    }

    public final Lazy<TypeQualifiers> getDelegateForDefaultTypeQualifiers() {
        return this.defaultQualifiersDelegate;
    }

    public final ModuleDescriptor getModule() {
        return this.components.getModule();
    }

    public final TypeSystem getTypeSystem() {
        return this.components.getTypeSystem();
    }

    public final TypeParameterResolver getTypeParameterResolver() {
        return this.typeParameterResolver;
    }

    public final ContextScope getScope() {
        return this.contextScope;
    }

    public ComponentContext(ResolverComponents components, TypeParameterResolver typeParameterResolver, Lazy<TypeQualifiers> delegateForDefaultTypeQualifiers) {
        this.components = components;
        this.typeParameterResolver = typeParameterResolver;
        this.defaultQualifiersDelegate = delegateForDefaultTypeQualifiers;
        // Both lazy fields hold the same instance, so getDefaultTypeQualifiers and
        // getDelegateForDefaultTypeQualifiers share a single computed value.
        this.defaultQualifiersLazy = delegateForDefaultTypeQualifiers;
        // This runs last, so the ContextScope receives this object with every other field already
        // assigned.
        this.contextScope = new ContextScope(this, typeParameterResolver);
    }
}
