/*
 * Connects the player's event system to a Cast receiver. Outgoing method calls and the receiver
 * configuration are turned into JSON RemoteControlMessage objects. They are posted to the main
 * thread and sent on the BitmovinCastManager namespace, but only while the current session is
 * connected. Incoming receiver messages are parsed into CastCallback objects and branch on their
 * id: they become player state events, forwarded events, or events built by reflection from method
 * results, and all are emitted through eventEmitter. start registers the receive callback after
 * starting the emitter, and stop undoes both in reverse order.
 */
package com.bitmovin.player.cast.session

import android.os.Handler

import com.bitmovin.player.api.event.data.BitmovinPlayerEvent
import com.bitmovin.player.cast.BitmovinCastManager
import com.bitmovin.player.cast.PlayerState
import com.bitmovin.player.cast.data.RemoteControlCustomData
import com.bitmovin.player.cast.data.RemoteControlMessage
import com.bitmovin.player.cast.data.RemoteControlMethodCallMessageData
import com.bitmovin.player.cast.data.messaging.CastCallbackRegistry
import com.bitmovin.player.cast.data.messaging.CastEventResponse
import com.bitmovin.player.cast.data.messaging.CastMethodResponse
import com.bitmovin.player.cast.data.messaging.CastResponse
import com.bitmovin.player.config.RemoteControlConfiguration
import com.bitmovin.player.lifecycle.BaseLifecycle
import com.bitmovin.player.license.ConfigService
import com.bitmovin.player.events.EventEmitter
import com.bitmovin.player.events.EventBus
import com.bitmovin.player.json.JsonConverter
import com.bitmovin.player.services.cast.event.data.PlayerStateEvent
import com.bitmovin.player.util.drm.CueConverter
import com.google.android.gms.cast.Cast
import com.google.android.gms.cast.framework.CastContext

import com.google.gson.JsonParseException

/**
 * EventBus is delegated to eventEmitter, so listeners registered on this object receive the same
 * events that incoming Cast messages are emitted as.
 */
internal class CastEventForwarder(
        private val castContext: CastContext,
        private val mainHandler: Handler,
        private val eventEmitter: EventEmitter,
        private val configService: ConfigService
) : BaseLifecycle(), CastMessagingService, EventBus by eventEmitter {

    /**
     * Dispatches a player state event with the supplied player state.
     */
    private fun dispatchPlayerState(playerState: PlayerState) {
        eventEmitter.emit(PlayerStateEvent(playerState))
    }

    /**
     * Send a message to the Cast receiver through the cast messaging bus.
     *
     * Messages are sent through the message namespace of [BitmovinCastManager],
     * and only while the current cast session is connected.
     *
     * @param message the message
     */
    private fun sendCastMessage(message: String) {
        // The session is looked up inside the runnable rather than when the message is built, so
        // the connection check reflects the state at the moment the main thread runs it.
        val task = object : Runnable {
            override fun run() {
                val castSession = castContext.sessionManager.currentCastSession
                if (!CueConverter.isCastConnected(castSession)) {
                    return
                }
                // If the manager has no namespace, the message is dropped without any error.
                BitmovinCastManager.getInstance().messageNamespace?.let { namespace ->
                    castSession.sendMessage(namespace, message)
                }
            }
        }
        // execute the command on the main thread
        CueConverter.runOnMainThread(mainHandler, task)
    }

    /**
     * Message callback to handle messages from the cast receiver.
     * Player state updates are dispatched as player state events, incoming events and
     * method responses are emitted through the eventEmitter.
     */
    private val messageReceivedCallback = Cast.MessageReceivedCallback { _, _, message ->
        val response: CastResponse<*>
        // A message that fails to parse, or that the adapters reject (such as an unknown type),
        // is discarded and nothing is emitted.
        try {
            response = JsonConverter.getInstance().fromJson(message, CastResponse::class.java)
        } catch (e: JsonParseException) {
            CastLogging.getLogger().g("unexpected custom cast messageReceivedCallback")
            return@MessageReceivedCallback
        }

        val event: BitmovinPlayerEvent
        when (response.id) {
            0 -> {
                // A null result dispatches nothing; a non-null result is expected to already be a
                // PlayerState after deserialization.
                response.result?.let { result ->
                    // Incoming player state update
                    dispatchPlayerState(result as PlayerState)
                }
                return@MessageReceivedCallback
            }
            1 -> {
                // Incoming event
                val eventResponse = response.result as CastEventResponse<*>
                val clazz = CastCallbackRegistry.eventMappings[eventResponse.eventName]

                // The event object deserialized inside the callback is emitted as is, without
                // further conversion.
                event = eventResponse.event
            }
            2 -> {
                // Incoming method response
                val methodResponse = response.result as CastMethodResponse<*>
                val methodCall = methodResponse.methodCall
                val mapping = CastCallbackRegistry.methodMappings[methodCall.methodName]
                try {
                    // The event class must have a public constructor taking exactly the mapping's
                    // return type, and the method result is passed to it. Any failure here is
                    // caught, the stack trace is printed and the message is dropped. This includes
                    // an unknown method name, where the !! throws, as well as a missing
                    // constructor and a wrong argument type.
                    val constructor = mapping!!.eventClass.getConstructor(mapping.responseType)
                    event = constructor.newInstance(methodResponse.result) as BitmovinPlayerEvent
                } catch (e: Exception) {
                    e.printStackTrace()
                    return@MessageReceivedCallback
                }
            }
            else -> {
                CastLogging.getLogger().g("Could not detect messageReceivedCallback type: ${response.id}")
                return@MessageReceivedCallback
            }
        }

        // Emit event
        eventEmitter.emit(event)
    }


    /**
     * The emitter is started before the callback is registered, so the first incoming message
     * already has a running emitter to emit on.
     */
    override fun start() {
        super.start()
        eventEmitter.start()

        BitmovinCastManager.getInstance().addMessageReceivedCallback(messageReceivedCallback)
    }


    /**
     * Sends the remote control configuration to the cast receiver.
     */
    override fun onCastConnected() {
        // If the config service is not running, no configuration is sent.
        if (!configService.isRunning) {
            return
        }
        val castConfig = configService.playerConfiguration.castConfiguration
        val remoteControlConfig: RemoteControlConfiguration = configService.playerConfiguration.remoteControlConfiguration ?: RemoteControlConfiguration()

        // A stylesheet URL in the remote control configuration takes precedence; otherwise the
        // cast configuration's URL is used, and the value stays null if both are null. When the
        // player configuration holds a remote control configuration, that object itself is
        // modified here.
        remoteControlConfig.receiverStylesheetUrl = remoteControlConfig.receiverStylesheetUrl ?: castConfig?.receiverStylesheetUrl

        val data = RemoteControlCustomData("customReceiverConfig", remoteControlConfig)
        val message = RemoteControlMessage(2, data)
        val json = JsonConverter.getInstance().toJson(message)
        sendCastMessage(json)
    }

    /**
     * Removing the callback first ensures no receiver message is emitted after the emitter has
     * stopped.
     */
    override fun stop() {
        BitmovinCastManager.getInstance().removeMessageReceivedCallback(messageReceivedCallback)

        eventEmitter.stop()

        super.stop()
    }

    override fun sendMessage(methodName: String?, vararg arguments: Any?) {
        // The vararg arguments are passed on as a single array, and methodName is passed through
        // even when it is null.
        val data = RemoteControlMethodCallMessageData(methodName, arguments)
        val message = RemoteControlMessage(1, data)
        val json = JsonConverter.getInstance().toJson(message)
        sendCastMessage(json)
    }
}
