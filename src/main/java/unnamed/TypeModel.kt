package unnamed

/*
 * The type model that FlexibleType and ComponentContext build on: types, their renderer and the
 * context of a component.
 */

/** A type argument. */
class no4

/** A type's constructor. */
class in4

/** A type's attributes. */
class sn4

/** The member scope of a type. */
class cc2

/** Marks a type that can be flexible. */
interface i01

/** A type: its arguments, constructor, attributes, nullability and member scope. */
abstract class ir4(val origin: Any?) {
    abstract fun T0(): List<no4>
    abstract fun U0(): in4
    abstract fun V0(): sn4
    abstract fun W0(): Boolean
    abstract fun r(): cc2
}

/** A simple (not flexible) type. */
abstract class g74 : ir4(null)

/** Render options. */
class pd0

/** Renders types as text; a flexible type renders itself through renderType. */
open class md0(val options: pd0) {
    fun w(type: ir4): String =
        if (type is FlexibleType) type.renderType(this, options) else type.toString()

    companion object {
        @JvmField
        val j_2 = md0(pd0())
    }
}

/** A module. */
class dh2

/** A type system. */
class zb4

/** The shared components: their module (m) and type system (u). */
open class xp1(private val module: dh2, private val typeSystem: zb4) {
    fun m(): dh2 = module
    fun u(): zb4 = typeSystem
}

/** Resolves type parameters. */
open class ko4

/** Default type qualifiers. */
class nq1

/** A lazily computed value. */
fun interface px1<T> {
    fun getValue(): T
}

/** The scope made for a context. */
class oq1(val context: ComponentContext, val typeParameterResolver: ko4)
