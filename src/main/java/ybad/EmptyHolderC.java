package ybad;

public final class EmptyHolderC {

} // #class #end
