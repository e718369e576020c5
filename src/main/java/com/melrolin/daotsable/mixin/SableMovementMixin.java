package com.melrolin.daotsable.mixin;

import com.melrolin.daotsable.SableHelper;

import java.lang.reflect.Method;
import java.util.UUID;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.network.ServerGamePacketListenerImpl;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.Constant;
import org.spongepowered.asm.mixin.injection.ModifyConstant;

/**
 * Sub-level üzerindeki veya hook kullanan oyuncunun hareketini düzgün işlemesi için.
 *
 * handleMovePlayer içindeki 100.0 eşiğini; hareket kontrolü kapalıysa, oyuncunun
 * aktif (veya yakın zamanda aktif) bir hook'u varsa ya da oyuncu bir sub-level
 * içindeyse 10000.0'a yükseltir. Aksi halde orijinal değer kalır.
 */
@Mixin(ServerGamePacketListenerImpl.class)
public class SableMovementMixin {

    @Shadow public ServerPlayer player;

    @ModifyConstant(
        method = "handleMovePlayer",
        constant = @Constant(doubleValue = 100.0),
        require = 0
    )
    private double daotsable$raiseMovementThreshold(double original) {
        if (SableHelper.movementCheckDisabled) return 10000.0;
        if (player != null) {
            try {
                Class<?> trackerCls = Class.forName("daot.ServerHookTracker");
                Method hasHookMethod = trackerCls.getMethod("hasActiveHook", UUID.class);
                boolean hasHook = (boolean) hasHookMethod.invoke(null, player.getUUID());
                if (hasHook) return 10000.0;
            } catch (Exception ignored) {}
            if (SableHelper.wasHookActiveRecently(player.getUUID())) return 10000.0;
            if (SableHelper.getContainingSubLevel(player.level(), player.position()) != null) return 10000.0;
        }
        return original;
    }
}
