/*
 * A constant holding a class literal. getType builds the type KClass<T> for a module, where T is
 * either a stored type for a local class or a class resolved by id and wrapped in array types. A
 * resolution failure gives an error type rather than an exception.
 */
package unnamed;

public final class KClassConstantValue extends ConstantValue {
    public KClassConstantValue(ClassId classId, int arrayDimensions) {
        super(new NormalClassValue(new ClassLiteral(classId, arrayDimensions)));
    }

    public KClassConstantValue(Object value) {
        super(value);
    }

    @Override
    public KotlinType getType(ModuleDescriptor module) {
        module.getClass();
        Annotations.Companion.getClass();
        Annotations annotations = Annotations.EMPTY;
        BuiltIns builtIns = module.getBuiltIns();
        builtIns.getClass();
        ClassDescriptor descriptor = builtIns.getBuiltInClass(StandardNames.KCLASS.toSafe());
        KotlinType classTypeByArrayDimension;
        Object value = this.value;
        // Only LocalClassValue and NormalClassValue are handled; any other ClassLiteralValue
        // reaches Unreachable.fail.
        if(((ClassLiteralValue)value) instanceof LocalClassValue) {
            classTypeByArrayDimension = ((LocalClassValue)value).type;
        }
        else if(((ClassLiteralValue)value) instanceof NormalClassValue) {
            ClassLiteral literal = ((NormalClassValue)value).literal;
            ClassId classId = literal.classId;
            int dimensions = literal.arrayDimensions;
            ClassDescriptor classDescriptor = AwaitHelper.findClass(module, classId);
            if(classDescriptor == null) {
                // The error type records the class id and the dimension count as text, so an
                // unresolved id still produces a type.
                classTypeByArrayDimension = ErrorTypes.createErrorType(ErrorTypeKind.UNRESOLVED_KCLASS_CONSTANT_VALUE, classId.toString(), String.valueOf(dimensions));
            }
            else {
                DefaultType defaultType = classDescriptor.getDefaultType();
                defaultType.getClass();
                SimpleKotlinType type = SerializerLookup.wrap(defaultType);
                // Each pass wraps the type in one more array type; for example, a String id with 2
                // dimensions gives Array<Array<String>>, and the result is
                // KClass<Array<Array<String>>>.
                for(int i = 0; i < dimensions; ++i) {
                    BuiltIns arrayBuiltIns = module.getBuiltIns();
                    Variance variance = Variance.INVARIANT;
                    type = arrayBuiltIns.getArrayType(type);
                }
                classTypeByArrayDimension = type;
            }
        }
        else {
            Unreachable.fail();
            return null;
        }
        return BaseObserver.createTypeFromDescriptor(annotations, descriptor, kotlin.collections.j.d(new TypeProjection(classTypeByArrayDimension)));
    }
}
