/*
 * Stand-in, run time: Robolectric's class instrumentor, which also rewrites, in the app's classes
 * only, each use of a phone maker's framework member into a call of VendorFramework.
 */
package com.velrolia.host;

import org.objectweb.asm.Opcodes;
import org.objectweb.asm.tree.AbstractInsnNode;
import org.objectweb.asm.tree.FieldInsnNode;
import org.objectweb.asm.tree.MethodInsnNode;
import org.objectweb.asm.tree.MethodNode;
import org.robolectric.internal.bytecode.ClassInstrumentor;
import org.robolectric.internal.bytecode.MutableClass;

public class FrameworkInstrumentor extends ClassInstrumentor {
    private static final String APP_PACKAGE = "com.velrolia.builttool.";
    private static final String STAND_IN = "com/velrolia/host/VendorFramework";

    public FrameworkInstrumentor() {
        super();
    }

    @Override
    public void instrument(MutableClass mutableClass) {
        if (mutableClass.getName().startsWith(APP_PACKAGE)) {
            for (MethodNode method : mutableClass.getMethods()) {
                for (AbstractInsnNode insn : method.instructions.toArray()) {
                    redirect(method, insn);
                }
            }
        }
        super.instrument(mutableClass);
    }

    private static void redirect(MethodNode method, AbstractInsnNode insn) {
        if (insn instanceof FieldInsnNode) {
            FieldInsnNode field = (FieldInsnNode) insn;
            if (field.getOpcode() == Opcodes.GETSTATIC && field.owner.equals("android/os/Build")
                    && field.name.equals("LCT_HARDWARE_PLATFORM")) {
                field.owner = STAND_IN;
            }
        } else if (insn instanceof MethodInsnNode) {
            MethodInsnNode call = (MethodInsnNode) insn;
            boolean backlight = call.owner.equals("android/os/PowerManager")
                    && call.name.equals("setBacklightBrightness");
            boolean testFlag = call.owner.equals("android/view/IWindowManager")
                    && call.name.equals("setTestFlag");
            if (backlight || testFlag) {
                // Unlike Robolectric's own instrumentor, this turns the instance call into a
                // static call whose descriptor gains the receiver as its first parameter. For
                // example, PowerManager's "(I)V" becomes "(Landroid/os/PowerManager;I)V".
                method.instructions.set(call, new MethodInsnNode(Opcodes.INVOKESTATIC, STAND_IN,
                        call.name, "(L" + call.owner + ";" + call.desc.substring(1), false));
            }
        }
    }
}
