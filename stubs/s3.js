// S3 replacement for the runs here: s3rver (npm) on 127.0.0.1, with the bucket the runs use.
// aws-android-sdk-s3 sends putObject bodies aws-chunked ("<hex size>;chunk-signature=...\r\n<data>\r\n" ...,
// ending with a 0-size chunk); s3rver would store them raw, so this decodes them before s3rver reads the body.
const { Transform } = require('stream');
const S3rver = require('s3rver');

const [directory, port, bucket] = process.argv.slice(2);

class ChunkDecoder extends Transform {
  constructor() {
    super();
    this.pending = Buffer.alloc(0);
    this.left = -1; // bytes of data left in the current chunk, with its closing CRLF; -1 while reading a header
  }

  _transform(buffer, encoding, callback) {
    this.pending = Buffer.concat([this.pending, buffer]);
    for (;;) {
      if (this.left < 0) {
        const end = this.pending.indexOf('\r\n');
        if (end < 0) break;
        this.left = parseInt(this.pending.slice(0, end).toString().split(';')[0], 16) + 2;
        this.pending = this.pending.slice(end + 2);
      }
      if (this.left === 0 || this.pending.length === 0) break;
      const take = Math.min(this.left, this.pending.length);
      const data = this.pending.slice(0, Math.max(0, Math.min(take, this.left - 2)));
      if (data.length) this.push(data);
      this.pending = this.pending.slice(take);
      this.left -= take;
      if (this.left === 0) this.left = -1;
    }
    callback();
  }
}

const server = new S3rver({ directory, address: '127.0.0.1', port: Number(port), silent: true,
  configureBuckets: [{ name: bucket, configs: [] }] });
server.middleware.unshift(async (ctx, next) => {
  if ((ctx.get('x-amz-content-sha256') || '').startsWith('STREAMING-')) {
    ctx.req.headers['content-length'] = ctx.get('x-amz-decoded-content-length');
    ctx.req = ctx.req.pipe(new ChunkDecoder());
  }
  await next();
});
server.run().then(() => console.log(`s3rver on 127.0.0.1:${port}, bucket ${bucket}`));
