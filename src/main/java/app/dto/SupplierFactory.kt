/*
 * Returns from invoke a value picked by the kind fixed at construction: list and enum serializers,
 * a native bridge, a process lifecycle state flow, network and advertising-id helpers, numeric
 * constants or DataDefaults objects. Kinds outside 0 to 28 go to createDigest. Results are typed
 * Any and must be cast by the caller.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")
@file:OptIn(InternalSerializationApi::class)

package app.dto

import androidx.lifecycle.ProcessLifecycleOwner
import androidx.lifecycle.lifecycleScope
import app.session.AdvertisingIdProvider
import app.session.HttpClientWrapper
import app.session.ServiceLocator
import app.session.stateChanges
import com.calbeza.gen6.data.DataDefaults
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.stateIn
import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.builtins.nullable
import kotlinx.serialization.internal.ArrayListSerializer
import kotlinx.serialization.internal.StringSerializer
import kotlinx.serialization.internal.createSimpleEnumSerializer
import tech.solnovia.dto.CheckRequestType
import tech.solnovia.sdk.FridaNativeBridge

class SupplierFactory(
    private val kind: Int,
) : () -> Any {

    override fun invoke(): Any = when (kind) {
        0 -> ArrayListSerializer(ListItemSerializer)
        1 -> ArrayListSerializer(StringSerializer)
        // createSimpleEnumSerializer encodes each constant by its name and uses the given string
        // as the enum's serial name.
        2 -> createSimpleEnumSerializer("tech.solnovia.dto.CheckRequestType", CheckRequestType.values())
        3 -> ArrayListSerializer(ListEntrySerializer.nullable)
        4 -> createSimpleEnumSerializer("tech.solnovia.dto.LicenseType", LicenseType.values())
        5 -> T4.s_2.b
        6 -> FridaNativeBridge()
        // Each call builds a new StateFlow whose collection starts at once in the process
        // lifecycleScope, so repeated kind 7 calls add collectors rather than share one.
        7 -> {
            // Process lifecycle state, shared eagerly and starting from the current state
            val owner = ProcessLifecycleOwner.get()
            owner.lifecycle.stateChanges()
                .stateIn(owner.lifecycleScope, SharingStarted.Eagerly, owner.lifecycle.currentState)
        }
        8 -> HttpClientWrapper(ServiceLocator.networkManager)
        // ServiceLocator.context and locationProvider are read when invoke runs, not when the
        // factory is built.
        9 -> AdvertisingIdProvider(
            ServiceLocator.context,
            ServiceLocator.locationProvider
        )
        // Kinds 10 to 13 return boxed constants: a Long for 10 and Floats for 11 to 13.
        10 -> 0L
        11 -> 0f
        12 -> 6.28319f
        13 -> 46f
        14 -> DataDefaults.createIndex()
        15 -> DataDefaults.createRegistry()
        16 -> DataDefaults.createCatalog()
        17 -> DataDefaults.createDirectory()
        18 -> DataDefaults.createLedger()
        19 -> DataDefaults.createInventory()
        20 -> DataDefaults.createJournal()
        21 -> DataDefaults.createManifest()
        22 -> DataDefaults.createRoster()
        23 -> DataDefaults.createSchedule()
        24 -> DataDefaults.createSummary()
        25 -> DataDefaults.createTimeline()
        26 -> DataDefaults.createArchive()
        27 -> DataDefaults.createBundle()
        28 -> DataDefaults.createCollection()
        else -> DataDefaults.createDigest()
    }

}
