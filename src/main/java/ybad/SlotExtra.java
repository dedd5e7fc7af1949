package ybad;

import java.io.Serializable;

/**
 * Extra slot request data; SlotRequestParams holds none (its getter returns null).
 */
public class SlotExtra implements Serializable {
}
