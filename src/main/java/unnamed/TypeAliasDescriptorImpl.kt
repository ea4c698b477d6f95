/*
 * Describes a type alias declaration that is created first and filled in later by initialize,
 * which stores the declared type parameters and the underlying and expanded types, then derives
 * the constructor parameters and the default type. Until initialize runs, the lateinit properties
 * are unset, so reading them through getDefaultType, expandedClassDescriptor, isInner or
 * substitute throws. substitute builds a fresh copy and initializes it with substituted types.
 * accept writes the declaration's text into a StringBuilder.
 */
package unnamed

class TypeAliasDescriptorImpl(
    private val storageManager: StorageManager,
    container: DeclarationContainer,
    annotations: Annotations,
    name: Name,
    private val visibility: DescriptorVisibility,
    private val identifierHolder: TypeParameterIdentifierHolder,
    private val annotationsOwner: AnnotationsOwner,
    private val module: ModuleDescriptor,
    private val sourceElement: SourceElement,
    private val typeParameterIdentifier: TypeParameterIdentifier,
) : AbstractTypeAliasDescriptor(container, annotations, name, DescriptorSources.NONE), TypeAliasDescriptor,
    CommonTypeAliasDescriptor {

    /**
     * Delegated to a value the storage manager creates from a ConstructorsComputation over this
     * descriptor.
     */
    private val constructors: Collection<*> by storageManager.createLazyValue(ConstructorsComputation(this, 0))

    private val typeAliasTypeConstructor = TypeAliasTypeConstructor(this)

    private lateinit var declaredTypeParametersImpl: List<TypeParameter>

    lateinit var underlyingType: AnnotatedTypeBase
        private set

    lateinit var expandedType: AnnotatedTypeBase
        private set

    private lateinit var typeConstructorParameters: List<*>

    private lateinit var defaultTypeImpl: AnnotatedTypeBase

    override fun getIdentifierHolder(): IdentifierHolder = identifierHolder

    override fun isExpect(): Boolean = false

    override fun getModule(): ModuleDescriptor = module

    override fun getOriginal(): Declaration = this

    /** The class the expanded type points to, or null for error types and non-class classifiers. */
    val expandedClassDescriptor: ClassContainer?
        get() {
            if (!TypeChecks.isError(expandedType)) {
                val descriptor = expandedType.constructor.declarationDescriptor
                if (descriptor is ClassContainer) {
                    return descriptor
                }
            }
            return null
        }

    override fun getAnnotationsOwner(): AnnotationsOwner = annotationsOwner

    override fun getTypeParameterIdentifier(): IdentifierProvider = typeParameterIdentifier

    fun initialize(
        declaredTypeParameters: List<TypeParameter>,
        underlying: AnnotatedTypeBase,
        expanded: AnnotatedTypeBase
    ) {
        this.declaredTypeParametersImpl = declaredTypeParameters
        this.underlyingType = underlying
        this.expandedType = expanded
        // Called with this only after the three fields above are assigned, so any read of them
        // during the call finds them set.
        this.typeConstructorParameters = TypeParameterUtils.computeConstructorTypeParameters(this)
        // Falls back to the empty substitution when the expanded type is an error or its
        // classifier is not a ClassContainer.
        val memberScope = expandedClassDescriptor?.getLowerBound() ?: TypeSubstitutions.EMPTY
        val refinedTypeFactory = RefinedTypeFactory(this, 9)
        // An alias that counts as an error gets an error type labelled with toString, such as
        // "typealias Foo"; otherwise a simple type is built on this alias's own constructor.
        this.defaultTypeImpl = if (ErrorTypes.isError(this)) {
            ErrorTypes.createErrorType(ErrorTypeKind.UNABLE_TO_SUBSTITUTE_TYPE, toString())
        } else {
            val typeConstructor = getTypeConstructor()
            // The cast always holds, because getTypeConstructor returns typeAliasTypeConstructor.
            val arguments = TypeUtils.getDefaultTypeProjections((typeConstructor as TypeAliasTypeConstructor).parameters)
            TypeFactory.createSimpleType(
                TypeAttributes.Empty,
                typeConstructor,
                arguments,
                false,
                memberScope,
                refinedTypeFactory
            )
        }
    }

    override fun getOriginalClassifier(): Classifier = this

    override fun substitute(substitutor: TypeSubstitutor): Declaration {
        // An empty substitution changes nothing, so the same instance is returned instead of a
        // copy.
        if (substitutor.substitution.isEmpty()) {
            return this
        }
        // The copy shares every constructor argument with this one; only its types differ, which
        // are substituted invariantly and then converted to simple types.
        val copy = TypeAliasDescriptorImpl(
            storageManager,
            getContainingDeclaration(),
            annotations,
            name,
            visibility,
            identifierHolder,
            annotationsOwner,
            module,
            sourceElement,
            typeParameterIdentifier
        )
        val variance = Variance.INVARIANT
        copy.initialize(
            getDeclaredTypeParameters(),
            TypeConversions.asSimpleType(substitutor.safeSubstitute(underlyingType, variance)),
            TypeConversions.asSimpleType(substitutor.safeSubstitute(expandedType, variance))
        )
        return copy
    }

    override fun getDefaultType(): AnnotatedTypeBase = defaultTypeImpl

    override fun getVisibility(): DescriptorVisibility = visibility

    /**
     * Searches the underlying type, not the expanded one, using a DescriptorPredicate over this
     * descriptor.
     */
    override fun isInner(): Boolean = TypeUtils.contains(underlyingType, DescriptorPredicate(this, 4), null)

    override fun isActual(): Boolean = false

    override fun toString(): String = "typealias ${name.asString()}"

    override fun getDeclaredTypeParameters(): List<TypeParameter> = declaredTypeParametersImpl

    override fun isExternal(): Boolean = false

    override fun getTypeConstructor(): TypeConstructor = typeAliasTypeConstructor

    /** Renders this type alias declaration into the [StringBuilder] passed as [data]. */
    override fun accept(visitor: RenderingVisitor, data: Any?): Any? {
        // data must be a StringBuilder and the visitor's renderer a DescriptorRenderer, or these
        // casts throw ClassCastException.
        val builder = data as StringBuilder
        val renderer = visitor.renderer as DescriptorRenderer
        renderer.renderAnnotations(builder, this, null)
        renderer.renderVisibility(visibility, builder)
        renderer.renderMemberModifiers(this, builder)
        builder.append(renderer.renderKeyword("typealias"))
        builder.append(" ")
        renderer.renderName(this, builder, true)
        renderer.renderTypeParameters(builder, getDeclaredTypeParameters(), false)
        renderer.renderCapturedTypeParameters(this, builder)
        // The right-hand side is the underlying type as written, not the expanded type.
        builder.append(" = ").append(renderer.renderType(underlyingType))
        // The output goes only into the builder; the return value carries nothing.
        return Unit
    }
}
