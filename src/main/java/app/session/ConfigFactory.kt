/*
 * Turns a JSON configuration string into a ServerConfig whose features map each name to an ordered
 * list of string values. Each entry of the root "features" object becomes a Feature. A primitive
 * gives one value, and an array of primitives keeps its order. An object with an "i" item array
 * gives those items in random order, weighted by "p" when valid, otherwise uniformly shuffled.
 * Entries of any other shape are dropped. Without a features object, the map holds only "stand",
 * taken from application.base-entry or the environment's default host.
 */
package app.session

import kotlin.random.Random
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.jsonPrimitive

internal object ConfigFactory {
    @JvmStatic
    fun createConfig(
        clientKey: String,
        json: String,
        pingFunction: suspend (String) -> Boolean,
        currentTimeMillis: Clock,
        environmentType: EnvironmentType,
        platformName: String,
    ): ServerConfig {
        // The source is unseeded, so weighted and shuffled orders can differ on every call.
        val random = Random.Default
        // Decoding throws when the text is not valid JSON or not a JSON object.
        val root = Json.decodeFromString(JsonObject.serializer(), json)

        val application = root["application"] as? JsonObject
        // The base entry counts only when it is a primitive; otherwise standBase stays null.
        val standBase = application?.let {
            val v = it["base-entry"]
            (v as? JsonPrimitive)?.content
        }

        val featuresToCreate: Map<String, Feature> = (root["features"] as? JsonObject)?.let { features ->
            val collected = ArrayList<Feature>()
            for ((key, value) in features) {
                val feature = when (value) {
                    is JsonPrimitive -> Feature(key, listOf(value.content))
                    is JsonArray -> if (value.all { it is JsonPrimitive }) {
                        Feature(key, value.map { it.jsonPrimitive.content })
                    } else {
                        null
                    }
                    is JsonObject -> run variants@{
                        // An object whose "i" is missing, is not an array, or holds non-primitives
                        // yields null and is dropped.
                        val items = value["i"] as? JsonArray ?: return@variants null
                        if (!items.all { it is JsonPrimitive }) return@variants null
                        val weightsArray = value["p"] as? JsonArray
                        // Weights are used only when every "p" entry parses as a number; a single
                        // unparsable entry falls back to uniform shuffling.
                        val weights = if (weightsArray != null &&
                            weightsArray.all { (it as? JsonPrimitive)?.content?.toDoubleOrNull() != null }
                        ) {
                            weightsArray.map { it.jsonPrimitive.content.toDouble() }.toDoubleArray()
                        } else {
                            null
                        }
                        // A weight count that differs from the item count also falls back to a
                        // uniform shuffle.
                        val ordered: List<JsonElement> = if (weights != null && weights.size == items.size) {
                            // Weighted order: each step draws one of the remaining items in proportion to its weight
                            var total = weights.sum()
                            val remaining = weights.copyOf()
                            val picks = IntArray(items.size)
                            for (n in 0 until items.size) {
                                // Once only zero weights are left, the rest are drawn uniformly.
                                if (remaining.all { it == 0.0 }) {
                                    val taken = picks.copyOfRange(0, n)
                                    for (w in remaining.indices) if (w !in taken) remaining[w] = 1.0
                                    total = remaining.sum()
                                }
                                // Dividing by the total makes the shares sum to 1. Example:
                                // weights [2,1,1] give [0.5,0.25,0.25]; a roll of 0.6 passes 0.5,
                                // then stops at 0.75 and picks index 1.
                                for (w in remaining.indices) {
                                    remaining[w] /= total
                                }
                                val roll = random.nextDouble()
                                var cumulative = 0.0
                                var chosen = 0
                                var index = 0
                                while (index < items.size && cumulative < roll) {
                                    val share = remaining[index]
                                    // Zero shares are skipped, which leaves already drawn items
                                    // out of the cumulative sum.
                                    if (share != 0.0) {
                                        cumulative += share
                                        chosen = index
                                    }
                                    index++
                                }
                                picks[n] = chosen
                                // The shares summed to 1, so removing the chosen share leaves the
                                // next total. In the example, 0.75 rescales [0.5,0,0.25] to about
                                // [0.67,0,0.33].
                                total = 1.0 - remaining[chosen]
                                remaining[chosen] = 0.0
                            }
                            picks.map { items[it] }
                        } else {
                            items.shuffled(random)
                        }
                        Feature(key, ordered.map { it.jsonPrimitive.content })
                    }
                    else -> null
                }
                if (feature != null) {
                    collected.add(feature)
                }
            }
            // Keeps the first Feature produced for each name.
            collected.groupBy { it.name }.mapValues { entry -> entry.value[0] }
        }
            ?: mapOf("stand" to Feature("stand", listOf(standBase ?: environmentType.defaultHost)))

        // A features object lacking "stand" gets one only when base-entry exists; otherwise
        // "stand" stays absent.
        val finalFeatures = featuresToCreate.toMutableMap().also { features ->
            if (standBase != null && !features.containsKey("stand")) {
                features["stand"] = Feature("stand", listOf(standBase))
            }
        }.toMap()

        return ServerConfig(
            clientKey,
            finalFeatures,
            pingFunction,
            currentTimeMillis,
            environmentType,
            platformName,
        )
    }
}
