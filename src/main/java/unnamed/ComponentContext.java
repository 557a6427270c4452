package unnamed;

public final class ComponentContext {

    public final xp1 components;
    public final ko4 typeParameterResolver;
    public final px1<nq1> defaultQualifiersDelegate;
    public final px1 defaultQualifiersLazy;
    public final oq1 contextScope;

    public final xp1 getComponents() {
        return this.components;
    }

    public final nq1 getDefaultTypeQualifiers() {
        return (nq1)this.defaultQualifiersLazy.getValue();
    }

    public final px1<nq1> getDelegateForDefaultTypeQualifiers() {
        return this.defaultQualifiersDelegate;
    }

    public final dh2 getModule() {
        return this.components.m();
    }

    public final zb4 getTypeSystem() {
        return this.components.u();
    }

    public final ko4 getTypeParameterResolver() {
        return this.typeParameterResolver;
    }

    public final oq1 getScope() {
        return this.contextScope;
    }

    public ComponentContext(xp1 components, ko4 typeParameterResolver, px1<nq1> delegateForDefaultTypeQualifiers) {
        super();
        this.components = components;
        this.typeParameterResolver = typeParameterResolver;
        this.defaultQualifiersDelegate = delegateForDefaultTypeQualifiers;
        // Both fields hold the same delegate, so the default qualifiers are read through it on
        // every call.
        this.defaultQualifiersLazy = delegateForDefaultTypeQualifiers;
        // Built last because it receives this context; every other field is already assigned by
        // then.
        this.contextScope = new oq1(this, typeParameterResolver);
    }
}
