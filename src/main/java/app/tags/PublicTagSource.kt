/*
 * A UrlTagSource that differs only in the source name it reports.
 */
package app.tags

class PublicTagSource(mediator: ShardPipeline.Requester): UrlTagSource(mediator) {

    override val sourceName: String get() {
        return "public_2"
    }
}
