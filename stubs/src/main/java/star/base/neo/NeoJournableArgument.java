// Stands in for the host application's client API: anything that can stand in a journal line.
package star.base.neo;

public interface NeoJournableArgument {
  String asJournalSymbol();
}
