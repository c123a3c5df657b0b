/*
 * Keeps one request's state in two maps: arbitrary objects under names, and string properties
 * wrapped in PropertyBean with a type and a call depth. A stack of encoded snapshots supports
 * nested frames. pushStack encodes the current beans and merge rules through ContextCoderDecoder
 * and appends them, or replaces the top when a push is already pending. popStack decodes that top,
 * restores it, and merges any embedded context back with ContextMerger. String values longer than
 * 0xffff chars are split into chunks under a flag key, which reads, removals and type lookups
 * reassemble. close clears the state, resets the thread's flow number and service id, and hands
 * the context to its pool.
 */
package com.dc.esb.container.sclite;

import com.dc.esb.container.core.sclite.IBaseContext;
import com.dc.esb.container.core.sclite.ITransferableContext;
import com.dc.esb.container.core.sclite.trans.IEmbeddedContext;
import com.dc.esb.container.core.sclite.trans.IRule;
import com.dc.esb.container.core.sclite.trans.PropertyBean;
import com.dc.esb.container.core.sclite.trans.PropertyType;
import com.dc.esb.container.log4j.extended.ThreadLocalVariables;
import com.dc.esb.container.log4j.extended.UniqueFlowNoGetter;
import com.dc.esb.container.sclite.trans.ContextCoderDecoder;
import com.dc.esb.container.sclite.trans.ContextMerger;
import com.dc.esb.container.util.common.LogHelper;

import edu.emory.mathcs.backport.java.util.Collections;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class PoolableBaseContext implements ITransferableContext,
        Serializable {

    /**
     * Object values keyed by name; a null value is never stored, because ConcurrentHashMap rejects
     * null keys and values.
     */
    private ConcurrentHashMap<String, Object> localized = new ConcurrentHashMap<String, Object>();
    /**
     * String properties keyed by name, including the "<name>_toolongflag" and
     * "<name>_toolongflag_<i>" keys of chunked values.
     */
    private ConcurrentHashMap<String, PropertyBean> delocalized = new ConcurrentHashMap<String, PropertyBean>();
    private String serial = null;
    private ContextPool pool;
    /**
     * Encoded snapshots from ContextCoderDecoder; the last element is the top.
     */
    private List<String> stack = new ArrayList<String>();
    private IEmbeddedContext embedded = null;
    /**
     * Saved into each snapshot by pushStack and read back by popStack, which then passes them to
     * ContextMerger.mergeBackward.
     */
    private List<IRule> mergeRules = null;
    /**
     * True while the top snapshot belongs to the current frame. pushStack then overwrites the top
     * instead of adding one, popStack does nothing while it is false, and it sets the depth of new
     * properties.
     */
    private boolean alreadyPushed = false;

    PoolableBaseContext(ContextPool pool) {
        this.pool = pool;
        // Replacing each hyphen of the random UUID with '0' gives a 36-character serial made only
        // of hex digits.
        serial = UUID.randomUUID().toString().replace('-', '0');
    }

    public PoolableBaseContext(ContextPool pool, String serial) {
        this.pool = pool;
        this.serial = serial;
    }

    /**
     * No pool is set, so close clears this context but releases it nowhere.
     */
    public PoolableBaseContext(String serial) {
        this.serial = serial;
    }

    @Override
    public String getSerial() {
        return serial;
    }

    @Override
    public void setLocalizedValue(String name, Object value) {
        // A null value means removal, since the map cannot hold null.
        if (value == null) {
            localized.remove(name);
        } else {
            localized.put(name, value);
        }
    }

    @Override
    public void setLocalizedValues(Map<String, Object> map) {
        localized.putAll(map);
    }

    @Override
    public Object getLocalizedValue(String name) {
        return localized.get(name);
    }

    @Override
    public Map<String, Object> getLocalizedValues() {
        // Returns the live map, so a caller's changes act on this context directly.
        return localized;
    }

    @Override
    public Object removeLocalizedValue(String name) {
        return localized.remove(name);
    }

    @Override
    public void setDelocalizedValue(String name, String value) {
        // Stored at the current depth, subject to the precedence rules of the four-argument
        // overload.
        setDelocalizedValue(name, value, PropertyType.LOCALVAR);
    }

    @Override
    public void setDelocalizedValues(Map<String, String> props) {
        for (String key : props.keySet()) {
            // Every entry becomes a PGLOBALVAR; null or empty values are skipped by the overload.
            setDelocalizedValue(key, props.get(key), PropertyType.PGLOBALVAR);
        }
    }

    @Override
    public String getDelocalizedValue(String name) {
        // A direct entry wins. If there is none, the flag bean's value gives the chunk count. For
        // example, "msg_toolongflag" = "3" joins the values of msg_toolongflag_0, _1 and _2 in
        // order.
        PropertyBean pb = delocalized.get(name);
        if (pb == null) {
            String tooLongFlag = name + "_toolongflag";
            PropertyBean pb_tooLongFlag = delocalized.get(tooLongFlag);
            if (pb_tooLongFlag != null) {
                int num = Integer.parseInt(pb_tooLongFlag.getValue());
                StringBuffer buffer = new StringBuffer();
                for (int i = 0; i < num; i++) {
                    String subString = delocalized.get(
                            tooLongFlag + "_" + i).getValue();
                    buffer.append(subString);
                }
                return buffer.toString();
            }
        }
        return pb == null ? null : pb.getValue();
    }

    @Override
    public Map<String, String> getDelocalizedValues() {
        // Copies the raw entries; a chunked value appears as its flag and chunk keys, not
        // reassembled.
        Map<String, String> map = new HashMap<String, String>();
        for (String key : delocalized.keySet()) {
            map.put(key, delocalized.get(key).getValue());
        }
        return map;
    }

    @Override
    public String removeDelocalizedValue(String name) {
        // Removes the plain entry and any chunk set for the name. When chunks exist, their joined
        // text is returned instead of the plain value.
        PropertyBean pb = delocalized.remove(name);
        String tooLongFlag = name + "_toolongflag";
        PropertyBean pb_tooLongFlag = delocalized.get(tooLongFlag);
        if (pb_tooLongFlag != null) {
            int num = Integer.parseInt(pb_tooLongFlag.getValue());
            delocalized.remove(tooLongFlag);
            StringBuffer buffer = new StringBuffer();
            for (int i = 0; i < num; i++) {
                String subString = delocalized.remove(
                        tooLongFlag + "_" + i).getValue();
                buffer.append(subString);
            }
            return buffer.toString();
        }
        return pb == null ? null : pb.getValue();
    }

    @Override
    public void close() {
        // Only the state clearing is locked; the thread-local reset and the pool release run after
        // the lock is released.
        synchronized (this) {
            alreadyPushed = false;
            localized.clear();
            delocalized.clear();
            stack.clear();
            embedded = null;
        }
        // Clears the thread's flow number and service id, which are tied to this context's request.
        UniqueFlowNoGetter.setUniqueFlowNo("");
        ThreadLocalVariables.setServiceid("");
        // A context built with the serial-only constructor has no pool.
        if (pool != null) {
            pool.release(this);
        }
    }

    @Override
    public String toString() {
        // Builds a text dump: header fields, then each property with its depth and type, then each
        // object formatted by LogHelper.
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        PrintWriter pw = new PrintWriter(baos);
        String divided = "-----------------------------------";
        pw.println();
        pw.println(divided);
        pw.printf("%20s\n", "CONTEXT");
        pw.printf("%15s = %-15s\n", "SERIAL", getSerial());
        pw.printf("%15s = %-15s\n", "CURRSTACKSIZE", stack.size());
        pw.printf("%15s = %-15s\n", "ISPUSHED", isPushed());
        pw.println(divided);
        pw.printf("%s\n", "<DELOCALIZED>");
        Set<String> set = delocalized.keySet();
        for (String key : set) {
            PropertyBean pb = delocalized.get(key);
            if (pb != null) {
                pw.printf("%15s = (%d : %s) %-15s\n", key, pb.getDepth(), pb
                        .getType(), pb.getValue());

            }
        }
        Set<?> localizedKeys = localized.keySet();
        pw.println();
        pw.printf("%s\n", "<LOCALIZED>");
        for (Object o : localizedKeys) {
            Object value = localized.get(o);
            pw.printf("%15s = %-15s\n", o, LogHelper.format2String(value));
        }
        pw.println(divided);
        pw.close();
        // Closing a ByteArrayOutputStream does nothing, but close declares IOException, so it must
        // be caught.
        try {
            baos.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return baos.toString();
    }

    @Override
    public Map<String, String> getDelocalizedValues(PropertyType type) {
        // A chunked value shows up here as its flag and chunk keys, each carrying the type it was
        // stored with.
        Map<String, String> values = new HashMap<String, String>();
        for (String key : delocalized.keySet()) {
            PropertyBean pb = delocalized.get(key);
            if (pb.getType() == type)
                values.put(key, pb.getValue());
        }
        return values;
    }

    @Override
    public IEmbeddedContext getEmbeddedContext() {
        return embedded;
    }

    @Override
    public PropertyType getPropertyType(String name) {
        // For a chunked value the type is read from the flag bean, which holds the same type as
        // its chunks.
        PropertyBean pb = delocalized.get(name);
        if (pb == null) {
            String tooLongFlag = name + "_toolongflag";
            PropertyBean pb_tooLongFlag = delocalized.get(tooLongFlag);
            if (pb_tooLongFlag != null) {
                return pb_tooLongFlag.getType();
            }
        }
        return pb == null ? null : pb.getType();
    }

    @Override
    public int getStackSize() {
        return stack.size();
    }

    @Override
    public List<String> getStack() {
        return stack;
    }

    @Override
    public void setStack(List<String> stack) {
        // Replaces the list reference itself, so later pushes and pops change the caller's list.
        this.stack = stack;
    }

    @Override
    public IBaseContext popStack() {
        // Pops only when a push is pending; a second pop without a new push returns unchanged.
        if (!isPushed()) {
            return this;
        }
        if (getStackSize() != 0) {
            alreadyPushed = false;
            // The snapshot is removed before decoding, so the stack shrinks by one even if merging
            // follows.
            String topStr = stack.remove(getStackSize() - 1);
            IEmbeddedContext top = ContextCoderDecoder
                    .decode(topStr);
            // Properties set since the push are dropped here. They can come back only through
            // mergeBackward from the embedded context, using the restored merge rules.
            delocalized.clear();
            delocalized.putAll(top.getValues());
            mergeRules = top.getMergeRules();
            if (embedded != null) {
                ContextMerger.mergeBackward(this, embedded,
                        mergeRules);
            }
            embedded = null;
        }
        return this;
    }

    @Override
    public IBaseContext pushStack() {
        // Snapshots every current property bean together with the merge rules.
        IEmbeddedContext top = ScliteFactory.newEmbeddedContext();
        for (String key : delocalized.keySet()) {
            PropertyBean pb = delocalized.get(key);
            top.setValue(key, pb);
        }
        top.setMergeRules(mergeRules);
        String strTop = ContextCoderDecoder.encode(top);
        // If a push is already pending, its snapshot is dropped first, so repeated pushes within
        // one frame keep a single entry.
        if (isPushed()) {
            stack.remove(getStackSize() - 1);
        }
        stack.add(strTop);
        alreadyPushed = true;
        return this;
    }

    @Override
    public boolean isPushed() {
        return alreadyPushed;
    }

    @Override
    public void setPushed(boolean isPushed) {
        alreadyPushed = isPushed;
    }

    @Override
    public IEmbeddedContext removeEmbeddedContext() {
        IEmbeddedContext temp = embedded;
        embedded = null;
        return temp;
    }

    @Override
    public void setDelocalizedValue(String name, String value, PropertyType type) {
        // Depth is the index of the frame's own snapshot. With a stack size of 2, a pending push
        // gives depth 1; otherwise depth is 2, the slot the next push will fill.
        setDelocalizedValue(name, value, type, isPushed() ? getStackSize() - 1
                : getStackSize());
    }

    @Override
    public void setDelocalizedValue(String name, String value,
            PropertyType type, int depth) {
        // Null or empty values are ignored, so a property cannot be cleared through this method.
        if (value == null || value.equals("")) {
            return;
        }
        PropertyBean bean = delocalized.get(name);
        // Precedence against an existing bean of the same name. A CONSTANT never replaces a
        // CONSTANT. LOCALVAR, PARAMVAR and RETURNVAR replace only one another. PGLOBALVAR yields
        // to CONSTANT and RGLOBALVAR. RGLOBALVAR yields only to CONSTANT.
        switch (type) {
        case CONSTANT:
            if (bean != null && bean.getType() == PropertyType.CONSTANT) {
                return;
            }
            break;
        case LOCALVAR:
            if (bean != null && bean.getType() != PropertyType.LOCALVAR
                    && bean.getType() != PropertyType.PARAMVAR
                    && bean.getType() != PropertyType.RETURNVAR) {
                return;
            }
            break;
        case PARAMVAR:
            if (bean != null && bean.getType() != PropertyType.LOCALVAR
                    && bean.getType() != PropertyType.PARAMVAR
                    && bean.getType() != PropertyType.RETURNVAR) {
                return;
            }
            break;
        case RETURNVAR:
            if (bean != null && bean.getType() != PropertyType.LOCALVAR
                    && bean.getType() != PropertyType.RETURNVAR
                    && bean.getType() != PropertyType.PARAMVAR) {
                return;
            }
            break;
        case PGLOBALVAR:
            if (bean != null
                    && (bean.getType() == PropertyType.CONSTANT || bean.getType() == PropertyType.RGLOBALVAR)) {
                return;
            }
            break;
        case RGLOBALVAR:
            if (bean != null && bean.getType() == PropertyType.CONSTANT) {
                return;
            }
            break;
        }
        int length = value.length();
        // values longer than 0xffff chars are stored as chunks under "<name>_toolongflag_<i>"
        if (length > 0xffff) {
            // The plain entry is removed so that getDelocalizedValue falls through to the chunks.
            delocalized.remove(name);
            String tooLongFlag = name + "_toolongflag";

            int index = 0;
            // Ceiling division: a length of 150000 gives 150000 / 65535 = 2 with a remainder, so 3
            // chunks covering [0,65535), [65535,131070) and [131070,150000).
            if (length % 0xffff == 0) {
                index = length / 0xffff;
            } else {
                index = length / 0xffff + 1;
            }
            delocalized.put(
                    tooLongFlag,
                    new PropertyBean(tooLongFlag, String.valueOf(index), type,
                            depth));
            for (int i = 0; i < index; i++) {
                String subName = tooLongFlag + "_" + i;
                delocalized.put(subName, new PropertyBean(subName, value
                        .substring(i * 0xffff,
                                length < (i + 1) * 0xffff ? length
                                        : (i + 1) * 0xffff), type, depth));
            }
        } else {
            delocalized.put(name, new PropertyBean(name, value, type, depth));
        }
    }

    @Override
    public void setEmbeddedContext(IEmbeddedContext context) {
        embedded = context;
    }

    @Override
    public List<IRule> getMergeRules() {
        return mergeRules;
    }

    @Override
    public void setMergeRules(List<IRule> rules) {
        if (rules != null) {
            // Stores a copy, so later changes to the caller's list do not reach this context.
            mergeRules = new ArrayList<IRule>();
            mergeRules.addAll(rules);
        } else {
            mergeRules = rules;
        }
    }

    @Override
    public Map<String, PropertyBean> getDelocalizedBeans() {
        // Returns the live map, including chunk keys.
        return delocalized;
    }

    @Override
    public void setDelocalizedBeans(Map<String, PropertyBean> beans) {

        if (beans == null) {
            // A null argument counts as an empty map, so every property is cleared.
            beans = Collections.emptyMap();
        }
        delocalized.clear();
        delocalized.putAll(beans);
    }

}
