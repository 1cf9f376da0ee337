/*
 * A RuleConfig that carries an extra string value and can be serialized.
 */
package com.prirara.lib.nads.model;

import com.prirara.lib.plugin.RuleConfig;

import java.io.Serializable;

public class AdRule extends RuleConfig implements Serializable {
    public String value;
}
