package ybad;

/**
 * Declares no members, so it holds no state and has no behavior.
 */
public final class EmptyHolderB2 {

} // #class #end
