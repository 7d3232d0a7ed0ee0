/*
 * Shared helpers for several unrelated areas: type mapping and JVM descriptors, coroutine scopes
 * and cancellation, animation timing, numeric rounding and geometry, Android resource lookups, and
 * pen and dose text. Most functions are independent of one another. A few call each other:
 * `computeJvmSignature` builds its descriptor through `buildJvmDescriptor`, which maps each type
 * with `mapKotlinType`. `getNotNullType` and `makeIntersectionType` recurse into each other, and
 * `cancelScopeWithMessage` goes through `cancelScopeJob`. The top-level `@JvmField` values are
 * created once when the file's class loads and are shared by every caller.
 */
package unnamed

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.text.SpannableString
import android.text.style.RelativeSizeSpan
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.Fragment
import androidx.lifecycle.LifecycleCoroutineScopeImpl

import com.freestylelibre.app.br.R
import com.freestylelibre.penabstractionservice.nfc.results.PenData
import com.torvodor.app.insulinpens.models.PenColor

import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import java.util.ArrayList
import java.util.LinkedHashSet
import java.util.concurrent.CancellationException

@JvmField
val conditionFalse = NamedSymbol("CONDITION_FALSE")

@JvmField
val drawableAttrs = intArrayOf(R.attr.drawableBottom, R.attr.drawableHeight, R.attr.drawableLeft,
    R.attr.drawablePadding, R.attr.drawableRight, R.attr.drawableSquareSize, R.attr.drawableTintColor,
    R.attr.drawableTop, R.attr.drawableWidth)

@JvmField
val sharedInstance = CommonHelpers()

@JvmField
val sharedDefaults = SharedDefaults()

@JvmField
val sharedFallbacks = SharedFallbacks()

@JvmField
val taggedValue = TaggedValue(3)

@JvmField
val sharedRegistry = SharedRegistry()

class CommonHelpers : ValueSource, FlagSource {
    // Returns the value of whatever `FeatureFlags.instance.current()` holds when it is called, so
    // repeated calls can give different results.
    override fun get(): Any? = FeatureFlags.instance.current().value()

    companion object {
        /** True for text with anything but blanks (the note's carb field). */
        @JvmStatic
        fun hasText(text: CharSequence?): Boolean = !text.isNullOrBlank()
    }
}

fun TypeRef.mapKotlinType(): JvmTypeRef =
    TypeMapping.mapType(this, JvmTypeFactory.INSTANCE, MappingModes.Defaults.STANDARD) as JvmTypeRef

fun playAfterMaxDuration(set: AnimatorSet, animList: ArrayList<Animator>) {
    // A no-op animator spanning the longest child is put first so the set lasts at least that long.
    var maxDuration: Long = 0
    for (i in animList.indices) {
        val anim = animList[i]
        val duration = anim.startDelay + anim.duration
        maxDuration = Math.max(maxDuration, duration)
    }
    val placeholderAnim = ValueAnimator.ofInt(0, 0)
    placeholderAnim.duration = maxDuration
    animList.add(0, placeholderAnim)

    set.playTogether(animList)
}

/** Creates a new [ContextScopeImpl] with [context] added to this scope's context. */
fun ContextScopeImpl.withAddedContext(context: ContextPart): ContextScopeImpl =
    ContextScopeImpl(scopeContext.plus(context))

fun ResolverContext.wrapWithAnnotations(annotationsOwner: AnnotationOwner): LazyAnnotations =
    LazyAnnotations(this, annotationsOwner, false)

/**
 * Tries the name as a top-level class first, then as a nested class. For `a.b.Outer.Inner` the
 * package `a.b.Outer` has no `Inner`, so `Outer` is resolved in `a.b` and `Inner` is looked up in
 * its inner scope. A root name, or a name found in neither place, gives null.
 */
fun ModuleRef.findClassByFqName(fqName: QualifiedName): ClassDecl? {
    val location = LookupSource.FROM_BUILTINS
    if (fqName.isRoot()) {
        return null
    }
    val direct = getPackage(fqName.parent()).memberScope().getClassifier(fqName.shortName(), location) as? ClassDecl
    if (direct != null) {
        return direct
    }
    // Not a top-level class: look it up inside the enclosing class
    val nested = findClassByFqName(fqName.parent())?.innerScope()?.getClassifier(fqName.shortName(), location)
    return nested as? ClassDecl
}

/**
 * NaN throws, and values outside the Int range are clamped before `Math.round` (which returns
 * Long) is narrowed. For example, 3e9 gives `Int.MAX_VALUE` and 2.5 gives 3.
 */
fun Double.roundToIntVerifying(): Int {
    if (isNaN()) throw IllegalArgumentException("Cannot round NaN value.")
    if (this > Int.MAX_VALUE) return Int.MAX_VALUE
    if (this < Int.MIN_VALUE) return Int.MIN_VALUE
    return Math.round(this).toInt()
}

fun Float.roundToIntVerifying(): Int {
    if (isNaN()) throw IllegalArgumentException("Cannot round NaN value.")
    // `Math.round(Float)` already returns an Int and saturates at the Int limits, so no explicit
    // clamping is needed here.
    return Math.round(this)
}

/**
 * Views are looked up only when an inflated layout exists, and texts are filled only when a
 * context exists. Either step is skipped, with no error, when its source is null.
 */
fun bindPrompt(views: PromptViews, ids: PromptViewIds, content: PromptContent) {
    val root = views.inflatedLayout
    if (root != null) {
        views.title = root.findViewById(ids.titleId)
        views.titleIcon = root.findViewById(ids.iconId)
        views.neverMind = root.findViewById(ids.neverMindId)
        views.ignore = root.findViewById(ids.ignoreId)
    }
    val context = views.context
    if (context != null) {
        views.title?.text = context.getString(content.titleRes)
        views.titleIcon?.setImageResource(content.iconRes)
        views.neverMind?.visibility = View.GONE
        views.ignore?.text = context.getString(content.ignoreRes)
    }
}

/**
 * A null name maps to `R.string.blank`. Otherwise `getIdentifier` returns 0 when no string with
 * that name exists, and callers treat 0 as "not found".
 */
fun Context._stringResId(name: String?): Int =
    if (name == null) R.string.blank else resources.getIdentifier(name, "string", packageName)

fun SimpleTypeRef.withAbbreviation(abbreviatedType: SimpleTypeRef): SimpleTypeRef {
    // Error types are returned unchanged instead of being wrapped with an abbreviation.
    if (TypeChecks.isError(this)) {
        return this
    }
    return AbbreviatedTypeRef(this, abbreviatedType)
}

/**
 * Maps index 0..5 to 1..6, so 3 gives 4. Any other index, such as -1 or 9, falls back to 1.
 */
fun indexToValue(index: Int): Int {
    val values = intArrayOf(1, 2, 3, 4, 5, 6)
    for (value in values) {
        if (value - 1 == index) return value
    }
    return 1
}

fun createScopeOrDefault(context: ScopeContext): ContextScopeImpl {
    // A new job is added only when the context has none, so a job the caller supplied is kept and
    // the scope can always be cancelled.
    val scopedContext = if (context.get(JobRef.Key.INSTANCE) == null) {
        context.plus(CollectionUtils.newJob())
    } else {
        context
    }

    return ContextScopeImpl(scopedContext)
}

fun createDefaultScope(): ContextScopeImpl {
    // The supervising job is combined with the main dispatcher, so scopes from here run on the
    // main thread unless a dispatcher is given per call.
    val job: CompletableJobRef = SupervisingJob(null)
    val scopedContext =
        job.plus(MainDispatcherHolder.dispatcher)
    return ContextScopeImpl(scopedContext)
}

fun LazyValue<*>.unwrapValue(): ScreenViewModel {
    return this.value as ScreenViewModel
}

fun createPageHeader(context: Context, pageModel: PageModel, pageKey: String?): PageHeader {
    val headerText = String.format(
        context.resources.getString(R.string.days_of_data),
        pageModel.availableDays,
        pageModel.requiredDays
    )
    // Example: 5 available days against 14 required gives the dark red colour; 14 or more gives
    // dark gray. The days are formatted into `R.string.days_of_data` in the order available, then
    // required.
    val headerColor = if (pageModel.availableDays < pageModel.requiredDays)
        CompatUtils.getColor(context, R.color.red_dark)
    else
        Color.DKGRAY

    return PageHeader(
        pageModel,
        headerText,
        headerColor,
        pageKey
    )
}

fun ScopeRef.cancelScopeJob(originalException: CancellationException?) {
    // `checkNotNull` throws `IllegalStateException` with the message below when the scope has no
    // job.
    val job = checkNotNull(currentContext().get(JobRef.Key.INSTANCE)) {
        "Scope cannot be cancelled because it does not have a job: $this"
    }
    job.cancel(originalException)
}

fun ScopeRef.cancelScopeWithMessage(message: String?) {
    val exception = CancellationException(message)
    // `Throwable.initCause` can be called only once, so this fixes the cause as null before the
    // exception is passed on.
    exception.initCause(null)
    cancelScopeJob(exception)
}

fun AnnotationGroup.mergeWith(other: AnnotationGroup): AnnotationGroup = when {
    // When either side is empty the other is returned as is, so no merged wrapper is created.
    isEmpty() -> other
    other.isEmpty() -> this
    else -> MergedAnnotations(this, other)
}

/** Builds a JVM method descriptor; bit 1 of [flags] adds the return type, bit 2 the name. */
fun buildJvmDescriptor(function: FunctionRef, flags: Int): String {
    val withReturnType = (flags and 1) != 0
    val withName = (flags and 2) != 0

    val builder = StringBuilder()
    // Constructors are named `<init>` and other functions by their own name. Example: flags 3
    // gives the name, the parenthesised receiver and parameter types, then the return type.
    if (withName) {
        builder.append(if (function is ConstructorRef) "<init>" else function.name.asString())
    }

    // Append parameter descriptions
    builder.append("(")
    // An extension receiver is written as the first parameter, ahead of the declared value
    // parameters.
    val receiver = function.extensionReceiver()
    if (receiver != null) {
        builder.append(receiver.type.mapKotlinType())
    }
    for (parameter in function.valueParameters()) {
        builder.append(parameter.type.mapKotlinType())
    }
    builder.append(")")

    // Append return type
    if (withReturnType) {
        // Constructors always end in `V`. A Unit return also gives `V`, unless the Unit is
        // nullable or the function is a property getter; those and every other return type are
        // mapped like the parameters.
        var isVoid = true
        if (function !is ConstructorRef) {
            val returnType = function.returnType()!!
            if (BuiltInTypes.isType(returnType, StandardNameSet.Names.unit)) {
                if (TypeUtilsRef.isNullable(function.returnType()!!) || function is PropertyGetterRef) {
                    isVoid = false
                }
            } else {
                isVoid = false
            }
        }
        if (isVoid) {
            builder.append("V")
        } else {
            builder.append(function.returnType()!!.mapKotlinType())
        }
    }
    return builder.toString()
}

fun computeJvmSignature(callable: CallableRef): String? {
    // Returns null for excluded callables, for callables not declared in a class, for classes with
    // special names, and for originals that are not simple functions. Flags 3 requests both the
    // name and the return type.
    if (DescriptorChecks.isExcluded(callable)) {
        return null
    }
    val container = callable.containingDeclaration() as? ClassDecl ?: return null
    if (container.name.isSpecial) {
        return null
    }
    val original = callable.original() as? SimpleFunctionRef ?: return null
    return CompatUtils.signature(container, buildJvmDescriptor(original, 3))
}

@Throws(IOException::class)
fun InputStream.copyStream(out: FileOutputStream) {
    // Reads until `read` returns a negative count (end of stream). Neither stream is closed here;
    // that is left to the caller.
    val buffer = ByteArray(8192) //2^13
    var length: Int = read(buffer)
    while(length >= 0) {
        out.write(buffer, 0, length)
        length = read(buffer)
    }
}

fun runScoped(block: SuspendBlock, continuation: ContinuationRef): Any? {
    // The block starts at once in the continuation's context, without a dispatch, and whatever the
    // start call returns is passed straight back to the caller.
    val coroutine = ScopedCoroutine<Any?>(continuation, continuation.context())
    return CoroutineStarts.startUndispatched(coroutine, coroutine, block)
}

fun Fragment.createViewModelLazy(viewModelClass: KClassRef, storeProducer: ProducerFn?,
                                 extrasProducer: ProducerFn?, factoryProducer: ProducerFn?) =
    ViewModelLazyRef(viewModelClass, storeProducer, factoryProducer, extrasProducer)

/** Returns the distance from the given point to the farthest corner of a [w] x [h] area. */
fun maxCornerDistance(centerX: Float, centerY: Float, w: Float,
                      h: Float): Float {
    val dxLeft = (0.0f - centerX).toDouble()
    val dyTop = (0.0f - centerY).toDouble()
    var max = Math.hypot(dxLeft, dyTop).toFloat()
    val dxRight = (w - centerX).toDouble()
    val topRight = Math.hypot(dxRight, dyTop).toFloat()
    val dyBottom = (h - centerY).toDouble()
    val bottomRight = Math.hypot(dxRight, dyBottom).toFloat()
    val bottomLeft = Math.hypot(dxLeft, dyBottom).toFloat()
    // The top-left distance is kept only when it is strictly larger than the other three;
    // otherwise the largest of the rest wins. Example: a centre at (0,0) in a 3x4 area gives 0, 3,
    // 5 and 4, so the result is 5.
    if (!(max > topRight) || !(max > bottomRight) || !(max > bottomLeft)) {
        max = if (topRight > bottomRight && topRight > bottomLeft) {
            topRight
        } else if (bottomRight > bottomLeft) {
            bottomRight
        } else {
            bottomLeft
        }
    }
    return max
}

fun formatDoseUnits(
    dose: Float,
    context: Context,
    isError: Boolean
): SpannableString {
    val text = if (isError)
        SpannableString(context.getString(R.string.novo_dose_error) + " " + context.getString(R.string.novo_injection_units))
    else
        SpannableString("${CollectionUtils.formatUnits(dose)} ${context.getString(R.string.novo_injection_units)}")
    // The last two characters of the built text (the end of the units string) are drawn at 60%
    // size.
    text.setSpan(RelativeSizeSpan(0.6f), text.length - 2, text.length, 17)
    return text
}

fun findChildViewById(id: Int, view: View?): View? {
    if (view is ViewGroup) {
        for (i in 0 until view.childCount) {
            val child = view.getChildAt(i)
            // Each direct child is searched in turn, including its own subtree, and the first
            // match is returned. A view that is not a ViewGroup gives null.
            return child.findViewById(id) ?: continue
        }
    }
    return null
}

fun Context.getResourceEntryNameOrNull(id: Int): String? = when (id) {
    // Id 0 is answered with null without asking the resources, which throw for ids they cannot
    // find.
    0 -> null
    else -> resources.getResourceEntryName(id)
}

fun PenData?.insulinLabel(context: Context?, insulinType: String,
                          insulinBrand: String): String? {
    // Returns null when there is no context or when the insulin type names no string resource.
    // Otherwise it returns the localised type name followed by the brand name in parentheses.
    val resId = context?._stringResId(insulinType) ?: 0
    if (resId == 0) return null
    return context?.getString(resId)?.let { name ->
        "$name \u200E (${PenText.brandName(context, insulinBrand)})"
    }
}

fun ElementContainer.getElementCount(): Int {
    return this.elements().size
}

fun PenData.getPenColorDrawable(context: Context?): Drawable? {
    // The colour name goes through the string resources, and the localised text, together with
    // `modelName`, selects the drawable. Without a context or a matching resource the result is
    // null.
    val resId = if (context != null) context._stringResId(colorResName) else 0
    var drawable: Drawable? = null
    if (resId != 0) {
        val colorName = context?.getString(resId)
        drawable = PenColor.getPenDrawable(context, colorName, modelName)
    }
    return drawable
}

fun ClassifierRef.getJvmErasure(): KClassRef {
    if (this is KClassRef) {
        return this
    }
    // A class is its own erasure. A type parameter is erased through its first upper bound whose
    // declaration is a class of a kind other than 2 or 5, or else through its first bound,
    // recursing until a class is reached. With no bounds the result is `Any`.
    if (this !is TypeParameterRef) {
        throw ReflectionError("Cannot calculate JVM erasure for type: $this")
    }
    val upperBounds = upperBounds
    // Prefer the first bound that is a class, but neither kind 2 nor kind 5
    var chosen: ReflectType? = null
    for (bound in upperBounds) {
        val declaration = (bound as ReflectTypeImpl).kotlinType.typeConstructor().declaration() as? ClassDecl
        if (declaration != null && declaration.kind() != 2 && declaration.kind() != 5) {
            chosen = bound
            break
        }
    }
    val bound = chosen ?: ListUtils.firstOrNull(upperBounds)
    if (bound != null) {
        val classifier = bound.classifier()
        if (classifier != null) {
            return classifier.getJvmErasure()
        }
        throw ReflectionError("Cannot calculate JVM erasure for type: $bound")
    }
    return ReflectionLookup.classFor(Any::class.java)
}

fun LifecycleHost.lifecycleScope(): LifecycleCoroutineScopeImpl {
    val lifecycle = hostLifecycle()
    var scope: LifecycleCoroutineScopeImpl
    var stored: Boolean
    do {
        // Reuses the scope already stored on the lifecycle, so each lifecycle gets at most one
        // scope.
        val existing = lifecycle.a_4.get() as LifecycleCoroutineScopeImpl?
        if (existing != null) {
            return existing
        }
        stored = true
        val job: CompletableJobRef = SupervisingJob(null)
        scope = LifecycleCoroutineScopeImpl(lifecycle, job.plus(MainDispatcherHolder.dispatcher.immediate()))
        val scopeRef = lifecycle.a_4
        // Keep trying until this scope is stored or another one has been stored first
        while (!scopeRef.compareAndSet(null, scope)) {
            if (scopeRef.get() != null) {
                stored = false
                break
            }
        }
    } while (!stored)
    // Only the scope that was actually stored is launched with the registration block, on the
    // immediate main dispatcher.
    CoroutineBuilders.launch(scope, MainDispatcherHolder.dispatcher.immediate(), LifecycleRegisterBlock(scope, null), 2)
    return scope
}

fun DeclarationRef.getContainingClass(): Classifier? {
    val container = containingDeclaration()
    var result: Classifier? = null
    // Walks outward until it reaches the declaration directly inside a package, and returns it if
    // it is a classifier. A method in `Outer.Inner` therefore gives `Outer`, not `Inner`.
    if (container != null && this !is PackageFragmentRef) {
        if (container.containingDeclaration() !is PackageFragmentRef) {
            result = container.getContainingClass()
        } else if (container is Classifier) {
            result = container
        }
    }
    return result
}

val TypeRef.isFlexible: Boolean
    get() = this.unwrap() is FlexibleTypeRef

/**
 * Tries the factory first, then a non-null intersection, and finally plain
 * `withNullability(false)`. This recursion with `makeIntersectionType` handles nested
 * intersections.
 */
fun UnwrappedTypeRef.getNotNullType(checkNullability: Boolean): UnwrappedTypeRef =
    NotNullTypeRef.Factory.create(this, checkNullability) ?: makeIntersectionType() ?: this.withNullability(false)

fun TypeRef.makeIntersectionType(): SimpleTypeRef? {
    // Returns null when the type is not an intersection, or when none of its supertypes is
    // nullable. In both cases the caller keeps or falls back from the original type.
    val intersection = this.typeConstructor() as? IntersectionConstructorRef ?: return null
    val supertypes = intersection.supertypes
    var isAnyValueChanged = false

    val unwrappedSupertypes = ArrayList<TypeRef>(IterableUtils.sizeOrDefault(supertypes, 10))
    for (supertype in supertypes) {
        var item: TypeRef = supertype
        if (TypeUtilsRef.isNullable(item)) {
            item = item.unwrap().getNotNullType(false)
            isAnyValueChanged = true
        }
        unwrappedSupertypes.add(item)
    }

    val result = when {
        !isAnyValueChanged -> null
        else               -> {
            var unwrappedAlternative = intersection.alternativeType
            if (unwrappedAlternative != null && TypeUtilsRef.isNullable(unwrappedAlternative)) {
                unwrappedAlternative = unwrappedAlternative.unwrap().getNotNullType(false)
            }
            unwrappedSupertypes.isEmpty()
            // The linked set drops duplicate supertypes that become equal once nullability is
            // removed, while keeping their first-seen order.
            val supertypeSet = LinkedHashSet(unwrappedSupertypes)
            supertypeSet.hashCode()
            IntersectionConstructorRef(supertypeSet).apply {
                this.alternativeType = unwrappedAlternative
            }
        }
    }

    return result?.createType()
}

fun isSpecialStatus(status: Int): Boolean = status == 2 || status == 7 || status == 3

/**
 * Only current values 5, 6, 4, 3 and 2 can be replaced. For example, current 6 with next 5 gives
 * false, current 3 with next 2 gives true, and current 2 with next 3 gives false.
 */
fun shouldReplaceStatus(current: Int, next: Int): Boolean {
    if (current == 5 && next != 5) {
        return true
    }
    if (current == 6 && next != 6 && next != 5) {
        return true
    }
    if (current == 4 && next != 4) {
        return true
    }
    if (current == 3 && (next == 2 || next == 7 || next == 1 || next == 8)) {
        return true
    }
    return current == 2 && (next == 1 || next == 8)
}
