/*
 * Groups unrelated helpers in one class: a companion of shared constants and static functions,
 * plus instance overrides for several interfaces. The static side reads range-checked system
 * properties, looks up a named string resource, collects errors from undelivered-element handlers,
 * obtains cancellable continuations, and copies collections into arrays while tolerating a size
 * that changes during iteration. The instance side filters, sorts and sends stored crash reports,
 * and finds a FLAC extractor constructor by reflection; release and j do nothing. No call order is
 * required, and the file-level suppressions let the code reach internal kotlinx.coroutines
 * declarations such as Symbol and DispatchedContinuation members.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "EXPOSED_PROPERTY_TYPE", "EXPOSED_FUNCTION_RETURN_TYPE", "EXPOSED_PARAMETER_TYPE")

package app.common

import android.content.Context
import android.content.res.Resources
import android.text.TextUtils

import analytics.ResourcePackage
import analytics.SettingsSupplier

import checks.Checks

import com.google.android.gms.internal.ads.cl0
import com.google.android.gms.internal.ads.gu0
import com.google.android.gms.internal.ads.kw2
import com.google.android.gms.internal.ads.op0
import com.google.android.gms.internal.ads.ow2
import com.google.android.gms.internal.ads.vk0
import com.google.android.gms.internal.ads.wr0
import com.google.android.gms.internal.ads.xp0
import com.google.android.gms.internal.measurement.ba_2
import com.hi.proxyserver.vpn.fast.master.R

import kotlin.coroutines.Continuation

import disposal.Releasable

import errorreport.CrashReportFile
import errorreport.CrashReportFileComparator
import errorreport.CrashReportFileFilter
import errorreport.CrashReportUploadCallback

import features.FeatureGate
import features.Restrictions

import function.ElementHandler

import reporting.ErrorReportStorage

import sdk.UserSettings

import java.lang.reflect.Constructor
import java.lang.reflect.InvocationTargetException
import java.util.Collections

import kotlin.math.min

import kotlinx.coroutines.internal.Symbol
import kotlinx.coroutines.internal.UndeliveredElementException
import kotlinx.coroutines.CancellableContinuationImpl

import org.json.JSONArray

/**
 * Declares no fields, so every instance, including each one held by the companion, answers every
 * override in the same way.
 */
class CommonUtils : wr0, Releasable, gu0, kw2, FeatureGate.Callback, SettingsSupplier {

    companion object {
        /**
         * Shared zero-length result that collectionToArray returns for empty input, so that case
         * allocates nothing.
         */
        @JvmField
        val EMPTY_ARRAY: Array<Any?> = arrayOfNulls<Any>(0)

        /**
         * INSTANCE and the NOOP_* fields are separate objects: they behave alike but compare
         * unequal by identity.
         */
        @JvmField
        val INSTANCE = CommonUtils()

        @JvmField
        val DEFAULT_DISPATCHER = vk0(1)

        @JvmField
        val NOOP_CALLBACK = CommonUtils()

        @JvmField
        val NOOP_LOGGER = CommonUtils()

        @JvmField
        val DEFAULT_LOCK = cl0(2)

        @JvmField
        val NOOP_LISTENER = CommonUtils()

        @JvmField
        val NOOP_OBSERVER = CommonUtils()

        @JvmField
        val NOOP_CLEANUP = CommonUtils()

        /**
         * Lines up by position with RESERVED_PARAM_ALIASES; both hold 15 entries, and
         * findMappedValue can translate between them.
         */
        @JvmField
        val RESERVED_PARAM_NAMES: Array<String> = arrayOf(
            "firebase_last_notification",
            "first_open_time",
            "first_visit_time",
            "last_deep_link_referrer",
            "user_id",
            "last_advertising_id_reset",
            "first_open_after_install",
            "lifetime_user_engagement",
            "session_user_engagement",
            "non_personalized_ads",
            "ga_session_number",
            "ga_session_id",
            "last_gclid",
            "session_number",
            "session_id"
        )

        /**
         * Two aliases repeat: "_sno" sits at positions 10 and 13 and "_sid" at 11 and 14. A
         * reverse lookup such as findMappedValue("_sno", RESERVED_PARAM_ALIASES,
         * RESERVED_PARAM_NAMES) therefore returns the first match, "ga_session_number".
         */
        @JvmField
        val RESERVED_PARAM_ALIASES: Array<String> =
            arrayOf("_ln", "_fot", "_fvt", "_ldl", "_id", "_lair", "_fi", "_lte", "_se", "_npa", "_sno", "_sid", "_lgclid", "_sno", "_sid")

        /**
         * The attribute arrays below list framework attribute ids first and app ids after. A
         * TypedArray obtained with one of them is indexed by position, so reordering entries
         * shifts every index.
         */
        @JvmField
        val TWO_STATE_PREFERENCE_ATTRS: IntArray = intArrayOf(
            android.R.attr.summaryOn,
            android.R.attr.summaryOff,
            android.R.attr.disableDependentsState,
            R.attr.disableDependentsState,
            R.attr.summaryOff,
            R.attr.summaryOn
        )

        @JvmField
        val DIALOG_PREFERENCE_ATTRS: IntArray = intArrayOf(
            android.R.attr.dialogTitle,
            android.R.attr.dialogMessage,
            android.R.attr.dialogIcon,
            android.R.attr.positiveButtonText,
            android.R.attr.negativeButtonText,
            android.R.attr.dialogLayout,
            R.attr.dialogIcon,
            R.attr.dialogLayout,
            R.attr.dialogMessage,
            R.attr.dialogTitle,
            R.attr.negativeButtonText,
            R.attr.positiveButtonText
        )

        @JvmField
        val SUMMARY_PROVIDER_ATTRS: IntArray = intArrayOf(R.attr.useSimpleSummaryProvider)

        @JvmField
        val LIST_PREFERENCE_ATTRS: IntArray = intArrayOf(
            android.R.attr.entries,
            android.R.attr.entryValues,
            R.attr.entries,
            R.attr.entryValues,
            R.attr.useSimpleSummaryProvider
        )

        /**
         * Matches LIST_PREFERENCE_ATTRS minus its final useSimpleSummaryProvider entry.
         */
        @JvmField
        val LIST_PREFERENCE_BASE_ATTRS: IntArray = intArrayOf(
            android.R.attr.entries,
            android.R.attr.entryValues,
            R.attr.entries,
            R.attr.entryValues
        )

        @JvmField
        val PREFERENCE_ATTRS: IntArray = intArrayOf(
            android.R.attr.icon,
            android.R.attr.persistent,
            android.R.attr.enabled,
            android.R.attr.layout,
            android.R.attr.title,
            android.R.attr.selectable,
            android.R.attr.key,
            android.R.attr.summary,
            android.R.attr.order,
            android.R.attr.widgetLayout,
            android.R.attr.dependency,
            android.R.attr.defaultValue,
            android.R.attr.shouldDisableView,
            android.R.attr.fragment,
            android.R.attr.singleLineTitle,
            android.R.attr.iconSpaceReserved,
            R.attr.allowDividerAbove,
            R.attr.allowDividerBelow,
            R.attr.defaultValue,
            R.attr.dependency,
            R.attr.enableCopying,
            R.attr.enabled,
            R.attr.fragment,
            R.attr.icon,
            R.attr.iconSpaceReserved,
            R.attr.isPreferenceVisible,
            R.attr.key,
            R.attr.layout,
            R.attr.order,
            R.attr.persistent,
            R.attr.selectable,
            R.attr.shouldDisableView,
            R.attr.singleLineTitle,
            R.attr.summary,
            R.attr.title,
            R.attr.widgetLayout
        )

        @JvmField
        val PREFERENCE_GROUP_ATTRS: IntArray =
            intArrayOf(android.R.attr.orderingFromXml, R.attr.initialExpandedChildrenCount, R.attr.orderingFromXml)

        @JvmField
        val SIZE_ATTRS: IntArray = intArrayOf(android.R.attr.maxWidth, android.R.attr.maxHeight, R.attr.maxHeight, R.attr.maxWidth)

        @JvmField
        val SEEKBAR_PREFERENCE_ATTRS: IntArray = intArrayOf(
            android.R.attr.layout,
            android.R.attr.max,
            R.attr.adjustable,
            R.attr.min,
            R.attr.seekBarIncrement,
            R.attr.showSeekBarValue,
            R.attr.updatesContinuously
        )

        /**
         * Holds the same ten ids, in the same order, as SWITCH_PREFERENCE_ATTRS; its first six
         * match TWO_STATE_PREFERENCE_ATTRS except that the app ids follow a different order.
         */
        @JvmField
        val SWITCH_PREFERENCE_COMPAT_ATTRS: IntArray = intArrayOf(
            android.R.attr.summaryOn,
            android.R.attr.summaryOff,
            android.R.attr.disableDependentsState,
            android.R.attr.switchTextOn,
            android.R.attr.switchTextOff,
            R.attr.disableDependentsState,
            R.attr.summaryOff,
            R.attr.summaryOn,
            R.attr.switchTextOff,
            R.attr.switchTextOn
        )

        @JvmField
        val SWITCH_PREFERENCE_ATTRS: IntArray = intArrayOf(
            android.R.attr.summaryOn,
            android.R.attr.summaryOff,
            android.R.attr.disableDependentsState,
            android.R.attr.switchTextOn,
            android.R.attr.switchTextOff,
            R.attr.disableDependentsState,
            R.attr.summaryOff,
            R.attr.summaryOn,
            R.attr.switchTextOff,
            R.attr.switchTextOn
        )

        /** Marker for a removed task. */
        @JvmField
        val REMOVED_TASK_SENTINEL = Symbol("REMOVED_TASK")

        /** Marker for a closed, empty queue. */
        @JvmField
        val CLOSED_SENTINEL = Symbol("CLOSED_EMPTY")

        /**
         * Reads a long system property, falling back to [defaultValue] when it is unset or
         * unreadable, and fails when the value is not a number or lies outside [min]..[max].
         */
        @JvmStatic
        fun readProperty(
            property: String,
            defaultValue: Long,
            min: Long,
            max: Long
        ): Long {
            // A SecurityException is treated the same as an unset property, and both return
            // defaultValue without any range check.
            val value = try {
                System.getProperty(property)
            } catch (e: SecurityException) {
                null
            } ?: return defaultValue
            // For example, "5" with range 1..10 returns 5, "abc" throws here, and "20" throws at
            // the range check below.
            val parsed = value.toLongOrNull()
                ?: throw IllegalStateException("System property '$property' has unrecognized value '$value'")
            if (parsed !in min..max) {
                throw IllegalStateException("System property '$property' should be in range $min..$max, but is '$parsed'")
            }
            return parsed
        }

        @JvmStatic
        fun readIntProperty(
            property: String,
            defaultValue: Int,
            min: Int = 1,
            max: Int = Int.MAX_VALUE
        ): Int {
            // The range check runs on the Long value and the bounds come from Ints, so the final
            // toInt cannot truncate a value that passed it.
            return readProperty(property, defaultValue.toLong(), min.toLong(), max.toLong()).toInt()
        }

        @JvmStatic
        fun getGoogleAppId(context: Context?, packageName: String?): String? {
            // The !! on the next line throws on a null context whatever this check does.
            Checks.checkNotNull(context)
            val resources = context!!.resources
            // An empty or null packageName falls back to the package that ResourcePackage.resolve
            // gives for the context; getIdentifier returns 0 when no matching resource exists.
            val appIdIdentifier = resources.getIdentifier(
                "google_app_id", "string", if (TextUtils.isEmpty(packageName))
                    ResourcePackage.resolve(context) else packageName
            )
            // A missing identifier and a NotFoundException both lead to the null result.
            if (appIdIdentifier != 0) {
                try {
                    return resources.getString(appIdIdentifier)
                } catch (e: Resources.NotFoundException) {
                }
            }
            return null
        }

        @JvmStatic
        fun callUndeliveredHandler(
            handler: ElementHandler,
            element: Any?,
            undeliveredException: UndeliveredElementException?
        ): UndeliveredElementException? {
            // Threads one exception through repeated calls: pass the previous result back in to
            // accumulate failures. A successful handler returns the input unchanged, which may be
            // null.
            try {
                handler.handle(element)
            } catch (ex: Throwable) {
                // Starts a new wrapper when none exists yet, or when the existing one already
                // wraps this same throwable. Otherwise the failure is attached as suppressed, so
                // the first exception stays primary.
                if (undeliveredException == null || undeliveredException.cause === ex) {
                    return UndeliveredElementException("Exception in undelivered element handler for $element", ex)
                }
                undeliveredException.addSuppressed(ex)
            }
            return undeliveredException
        }

        @JvmStatic
        fun getCancellableContinuation(uCont: Continuation<*>): CancellableContinuationImpl<*> {
            // Continuations that are not dispatched always get a fresh wrapper, created with mode
            // 1.
            if (uCont !is kotlinx.coroutines.internal.DispatchedContinuation<*>) return CancellableContinuationImpl<Nothing>(
                uCont,
                1
            )
            // Reuses the continuation's claimed instance only when its state resets. If the reset
            // fails or nothing was claimed, a fresh wrapper is built with mode 2.
            val cancellable = uCont.claimReusableCancellableContinuation()?.takeIf { it.resetStateReusable() }
            if (cancellable != null) return cancellable
            return CancellableContinuationImpl<Nothing>(
                uCont,
                2
            )
        }

        @JvmStatic
        fun collectionToArray(collection: Collection<*>): Array<Any?> {
            // The reported size is only a starting capacity. The loop trusts the iterator, so a
            // collection that grows or shrinks while being copied still yields exactly the
            // elements iterated.
            val size = collection.size
            if (size == 0) return EMPTY_ARRAY
            val iterator = collection.iterator()
            if (!iterator.hasNext()) return EMPTY_ARRAY
            var result: Array<Any?> = arrayOfNulls(size)
            var i = 0
            while (true) {
                result[i++] = iterator.next()
                if (i >= result.size) {
                    // check if there are more elements expected
                    if (!iterator.hasNext()) return result
                    // Grows by about half: when i is 4, (4*3+1)>>>1 gives 6. If that arithmetic
                    // overflows and the result is not larger than i, capacity is capped at
                    // Int.MAX_VALUE - 2, and OutOfMemoryError is thrown once even that is reached.
                    var newSize = (i * 3 + 1).ushr(1)
                    if (newSize <= i) {
                        if (i >= Int.MAX_VALUE - 2) throw OutOfMemoryError()
                        newSize = Int.MAX_VALUE - 2
                    }
                    result = result.copyOf(newSize)
                } else if (!iterator.hasNext()) {
                    // Trims to the count actually read, so a size of 4 with only 2 elements gives
                    // a 2-element array.
                    return result.copyOf(i)
                }
            }
        }

        /**
         * Follows the toArray(array) convention: the caller's array is reused when it is large
         * enough, and otherwise a new array of the same component type is built.
         */
        @JvmStatic
        fun collectionToTypedArray(
            collection: Collection<*>,
            array: Array<Any?>
        ): Array<Any?> {
            val size = collection.size
            // For an empty collection the caller's array comes back, with position 0 nulled when
            // the array has room, to mark where the contents end.
            if (size == 0) {
                if (array.isNotEmpty()) array[0] = null
                return array
            }
            val iterator = collection.iterator()
            if (!iterator.hasNext()) {
                if (array.isNotEmpty()) array[0] = null
                return array
            }
            @Suppress("UNCHECKED_CAST")
            var result: Array<Any?> = when {
                // Reflection creates the larger array so that its runtime element type matches the
                // caller's array.
                size <= array.size -> array
                else -> java.lang.reflect.Array.newInstance(array.javaClass.componentType, size) as Array<Any?>
            }
            var i = 0
            while (true) {
                result[i++] = iterator.next()
                if (i >= result.size) {
                    // check if there are more elements expected
                    if (!iterator.hasNext()) return result
                    var newSize = (i * 3 + 1).ushr(1)
                    if (newSize <= i) {
                        if (i >= Int.MAX_VALUE - 2) throw OutOfMemoryError()
                        newSize = Int.MAX_VALUE - 2
                    }
                    result = result.copyOf(newSize)
                } else if (!iterator.hasNext()) {
                    // When the caller's array is longer than the element count, a null after the
                    // last element marks the end instead of copying. For example, 2 elements in a
                    // 5-slot array set slot 2 to null.
                    if (result === array) {
                        array[i] = null
                        return array
                    } else {
                        // A grown or newly allocated array is trimmed to the elements actually
                        // read.
                        return result.copyOf(i)
                    }
                }
            }
        }

        /**
         * Finds the position of the first equal `from` entry, then returns the associated `to` value.
         */
        @JvmStatic
        fun findMappedValue(
            from: String?,
            fromValues: Array<String?>,
            toValues: Array<String?>
        ): String? {
            // Scans only up to the shorter array's length, so unmatched trailing entries are never
            // returned. A null from matches a null entry, and no match gives null.
            for (i in 0 until minOf(fromValues.size, toValues.size)) {
                if (from == null && fromValues[i] == null || from == fromValues[i]) {
                    return toValues[i]
                }
            }
            return null
        }
    }

    override fun getAnalyticsSettings(): Any {
        // Returns whatever ba_2.b.a_6().m() yields and adds no logic of its own.
        return ba_2.b.a_6().m()
    }

    override fun uploadErrorReports(enabled: Boolean) {
        // Sends nothing unless all three gates pass: the argument is true, logging is enabled in
        // UserSettings, and Restrictions reports no restriction.
        if (enabled) {
            if (UserSettings.isLoggingEnabled()) {
                if (!Restrictions.isRestricted()) {
                    val reportDir = ErrorReportStorage.getReportDir()
                    // A missing report directory is handled as an empty listing.
                    val listFiles = if (reportDir != null) reportDir.listFiles(CrashReportFileFilter.INSTANCE) else emptyArray()

                    val allValidReports = ArrayList<CrashReportFile>()
                    for (it in listFiles) {
                        val crashReportFile = CrashReportFile(it)
                        // Only files whose parsed report has both an error message and a timestamp
                        // are kept; any other file is skipped.
                        if (crashReportFile.errorMessage != null && crashReportFile.timestamp != null) {
                            allValidReports.add(crashReportFile)
                        }
                    }
                    // Sorting is skipped for zero or one report, since the order cannot change.
                    if (allValidReports.size > 1) {
                        Collections.sort(allValidReports, CrashReportFileComparator.INSTANCE)
                    }
                    val reportsArray = JSONArray()
                    // At most the first 1000 sorted reports go into the payload.
                    for (i in 0 until min(allValidReports.size, 1000)) {
                        reportsArray.put(allValidReports[i])
                    }
                    // The callback receives the full valid list, which can hold more than the 1000
                    // entries sent.
                    ErrorReportStorage.sendReports("error_reports", reportsArray,
                        CrashReportUploadCallback(allValidReports))
                }
            }
        }
    }

    @Throws(
        ClassNotFoundException::class,
        IllegalAccessException::class,
        NoSuchMethodException::class,
        InvocationTargetException::class
    )
    override fun a(): Constructor<out ow2>? {
        // The reflective calls throw the declared exceptions when the FLAC classes or methods are
        // absent. Only a Boolean true from isAvailable continues; false, null or any other result
        // returns null.
        if (true == Class.forName("androidx.media3.decoder.flac.FlacLibrary").getMethod("isAvailable").invoke(null)) {
            // Returns the constructor that takes a single primitive int, typed as a subclass of
            // ow2.
            return Class.forName("androidx.media3.decoder.flac.FlacExtractor")
                .asSubclass(ow2::class.java)
                .getConstructor(Int::class.javaPrimitiveType)
        }
        return null
    }

    /**
     * Has nothing to release, since the class holds no state.
     */
    override fun release() {}

    /**
     * Casts the element to op0 and calls its p(). A null element or any other type throws at the
     * cast.
     */
    override fun e(element: Any?) {
        (element as op0).p()
    }

    /**
     * Ignores all three arguments and has no effect.
     */
    override fun j(
        configure: Boolean,
        context: Context?,
        callback: xp0?
    ) {
    }
}
