/*
 * Declares a small type model: member-less classes for arguments, constructors, attributes and
 * scopes, an abstract KotlinType exposing them, and a renderer that lets flexible types render
 * themselves. The component classes bundle a module, a type system and a type-parameter resolver
 * into the scope made for a ComponentContext.
 */
package unnamed

/*
 * The type model that FlexibleType and ComponentContext build on: types, their renderer and the
 * context of a component.
 */

/** A type argument. */
class TypeArgument

/** A type's constructor. */
class TypeConstructor

/** A type's attributes. */
class TypeAttributes

/** The member scope of a type. */
class MemberScope

/** Marks a type that can be flexible. */
interface FlexibleTypeMarker

/** A type: its arguments, constructor, attributes, nullability and member scope. */
abstract class KotlinType(val origin: Any?) {
    abstract fun getArguments(): List<TypeArgument>
    abstract fun getConstructor(): TypeConstructor
    abstract fun getAttributes(): TypeAttributes
    abstract fun isMarkedNullable(): Boolean
    abstract fun getMemberScope(): MemberScope
}

/** A simple (not flexible) type. */
abstract class SimpleType : KotlinType(null)

/** Render options. */
class RendererOptions

/** Renders types as text; a flexible type renders itself through renderType. */
open class TypeRenderer(val options: RendererOptions) {
    fun renderType(type: KotlinType): String =
        if (type is FlexibleType) type.renderType(this, options) else type.toString()

    companion object {
        @JvmField
        val DEFAULT = TypeRenderer(RendererOptions())
    }
}

/** A module. */
class ModuleDescriptor

/** A type system. */
class TypeSystem

/** The shared components: their module and type system. */
open class ResolverComponents(val module: ModuleDescriptor, val typeSystem: TypeSystem)

/** Resolves type parameters. */
open class TypeParameterResolver

/** Default type qualifiers. */
class TypeQualifiers

/** The scope made for a context. */
class ContextScope(val context: ComponentContext, val typeParameterResolver: TypeParameterResolver)
