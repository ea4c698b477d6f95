/*
 * Renders a declaration's name as text in one of three ways, chosen by the mode byte of the
 * instance. Mode 0 renders the full path through the rendering options. Mode 1 joins the names of
 * the enclosing classes. Any other mode uses qualifiedName, which builds the prefix by recursing
 * through the containers.
 */
package unnamed

import java.util.ArrayList

/**
 * render tests mode each time it is called: 0 and 1 have their own branches, and every other value
 * goes to qualifiedName, so the 2 in OUTER_QUALIFIED is simply the default case.
 */
class ClassNameRenderer(@JvmField val mode: Byte) {
    companion object {
        @JvmField
        val FULLY_QUALIFIED = ClassNameRenderer(0)

        @JvmField
        val NAME_CHAIN = ClassNameRenderer(1)

        @JvmField
        val OUTER_QUALIFIED = ClassNameRenderer(2)

        // Prefixes the quoted name with the qualified name of its container, if there is one
        @JvmStatic
        fun qualifiedName(declaration: Declaration): String {
            // Recursion goes on while the container is a ClassContainer. A ClassDescriptor
            // container ends it with its class id path, and a package fragment or any other
            // container ends it with the bare quoted name.
            val name = declaration.name
            val quotedName = ComposeUtils.quoteIdentifier(name)

            if (declaration !is PackageFragment) {
                val container = declaration.getContainer()
                val qName: String? = if (container is ClassContainer) {
                    qualifiedName(container as Declaration)
                } else if (container is ClassDescriptor) {
                    val classId = (container as ClassDescriptorImpl).origin.classId
                    ComposeUtils.joinNames(ClassId.pathSegments(classId))
                } else {
                    null
                }
                // An empty prefix counts as no prefix, so the result never starts with a dot.
                if (qName != null && qName != "") {
                    return StringBuilder(qName).append('.').append(quotedName).toString()
                }
            }
            return quotedName
        }
    }

    fun render(declaration: Declaration, options: RenderingOptions): String {
        var container: DeclarationContainer = declaration
        when (mode.toInt()) {
            0 -> {
                val rendered = if (declaration is PackageFragment) {
                    options.renderName(declaration.name, false)
                } else {
                    val fqName = DeclarationUtils.fqNameOf(declaration)
                    val names = ClassId.pathSegments(fqName)
                    options.renderFqName(ComposeUtils.joinNames(names))
                }
                return rendered
            }
            1 -> {
                if (declaration is PackageFragment) {
                    return options.renderName(declaration.name, false)
                }
                // Collects the names from the innermost class outwards, then joins them outermost first
                val list = ArrayList<Name>()
                // The do-while always records the declaration's own name, even when its container
                // is not a class.
                do {
                    list.add(container.name)
                    container = container.getContainer()
                } while (container is ClassContainer)
                // For C inside B inside A the list is [C, B, A], and asReversed gives joinNames A,
                // B, C.
                return ComposeUtils.joinNames((list as List<Name>).asReversed())
            }
            else -> return qualifiedName(declaration)
        }
    }
}
